package com.mopub.nativeads;

import android.view.View;

/**
 * Stand-in for MoPub's NativeAd: one loaded native ad of a unit, with its event listener.
 */
public class NativeAd {
    private final String adUnitId;
    private MoPubNativeEventListener eventListener;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
