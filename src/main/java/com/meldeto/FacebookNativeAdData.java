package com.meldeto;

import android.view.ViewGroup;

import com.facebook.ads.NativeAd;

import mobi.android.base.DspType;
import mobi.android.base.NativeAdData;

/**
 * Wraps a loaded Facebook native ad. Title, subtitle and call to action come from the ad; there
 * are no image URLs or rating, and render leaves parentView unchanged.
 */
public class FacebookNativeAdData extends NativeAdData {
    private NativeAd nativeAd;

    public FacebookNativeAdData(NativeAd ad, String slotId, String unitId) {
        this.nativeAd = ad;
        this.unitId = unitId;
        this.platform = DspType.FACEBOOK_NATIVE.toString();
        this.slotId = slotId;
        this.reportPlatform = DspType.FACEBOOK_NATIVE.getPlatform();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getAdChoiceUrl() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getRatingBar() {
        return 0;
    }

    @Override
    public String getSubTitle() {
        return nativeAd.getAdvertiserName();
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdHeadline();
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public void render(ViewGroup parentView) {

    }
}
