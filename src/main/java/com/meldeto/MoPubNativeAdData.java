/*
 * Holds a MoPub NativeAd together with its slot id, unit id and the MoPub native platform and
 * report-platform values. Every content getter returns null, zero or false, isCache is always
 * false and render does nothing. Callers therefore get only the ids from it, and none of its
 * methods read the stored NativeAd.
 */
package com.meldeto;

import android.view.ViewGroup;

import com.mopub.nativeads.NativeAd;

import mobi.android.base.DspType;
import mobi.android.base.NativeAdData;

public class MoPubNativeAdData extends NativeAdData {
    private NativeAd nativeAd;

    public MoPubNativeAdData(NativeAd ad, String slotId, String unitId) {
        this.nativeAd = ad;
        this.unitId = unitId;

        this.platform = DspType.MOPUB_NATIVE.toString();
        this.slotId = slotId;
        this.reportPlatform = DspType.MOPUB_NATIVE.getPlatform();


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
        return null;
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
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public void render(ViewGroup parentView) {

    }
}
