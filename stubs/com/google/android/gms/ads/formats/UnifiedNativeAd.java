package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAd. Its assets are made from the unit id: headline,
 * advertiser, call to action, a star rating from 1.0 to 5.0 and an icon of one colour. The loader's
 * AdListener hears its impression and clicks (see UnifiedNativeAdView).
 */
public final class UnifiedNativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private final NativeAd.Image icon;
    private boolean impressionRecorded;

    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        icon = new NativeAd.Image(new ColorDrawable(0xFF000000 | adUnitId.hashCode()));
    }

    public String getHeadline() {
        return "Headline of " + adUnitId;
    }

    public String getAdvertiser() {
        return "Advertiser of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public Double getStarRating() {
        return 1 + Math.floorMod(adUnitId.hashCode(), 41) / 10.0;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    void recordImpression() {
        if (!impressionRecorded && adListener != null) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }

    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
