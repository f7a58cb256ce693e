package com.mopub.nativeads;

/**
 * Stand-in for MoPub's static native ad renderer: holds the ViewBinder the app's layout is bound by.
 */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
