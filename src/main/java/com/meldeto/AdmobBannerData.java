/*
 * Wraps a loaded AdMob AdView as BannerAdData and records its slot, unit and platform name for the
 * banner controller.
 */
package com.meldeto;

import android.view.View;

import com.google.android.gms.ads.AdView;

import mobi.android.base.BannerAdData;
import mobi.android.base.DspType;

public class AdmobBannerData extends BannerAdData {
    private AdView adView;

    public AdmobBannerData(AdView adView, String slotId, String unitId, BannerAdController
            bannerAdController) {
        super(bannerAdController);
        this.adView = adView;
        this.slotId = slotId;
        this.unitId= unitId;
        this.platform= DspType.ADMOB_BANNER.toString();
    }

    @Override
    public <T extends View> T getAdView() {
        if (adView != null) {
            // Unchecked cast: if the caller's target type is not a supertype of AdView, it fails
            // at the call site.
            return (T) adView;
        }
        return null;
    }

    @Override
    public void destroyView() {
        // No null check here, unlike getAdView.
        adView.destroy();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }
}
