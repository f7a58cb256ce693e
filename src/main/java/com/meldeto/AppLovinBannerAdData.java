/*
 * Wraps a loaded AppLovin banner view with its slot and unit ids and the APPLOVIN_BANNER platform
 * tag. Callers get the view back as any View subtype, and can destroy it.
 */
package com.meldeto;

import android.view.View;

import com.applovin.adview.AppLovinAdView;

import mobi.android.base.BannerAdData;
import mobi.android.base.DspType;

public class AppLovinBannerAdData extends BannerAdData {
    private AppLovinAdView adView;

    public AppLovinBannerAdData(AppLovinAdView adView, String slotId, String unitId, BannerAdController engine) {
        super(engine);
        this.adView = adView;
        this.slotId = slotId;
        this.unitId = unitId;
        this.platform = DspType.APPLOVIN_BANNER.toString();
    }

    @Override
    public <T extends View> T getAdView() {
        if (adView != null) {
            // The cast is unchecked. A caller that asks for a type the view is not gets a
            // ClassCastException where the result is used.
            return (T) adView;
        }
        return null;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public void destroyView() {
        // Frees the AppLovin view's resources; the view should not be shown after this.
        adView.destroy();
    }
}
