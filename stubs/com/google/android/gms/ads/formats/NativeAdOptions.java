package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions, built by its Builder; no option is set.
 */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
