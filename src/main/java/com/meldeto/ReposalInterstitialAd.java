/*
 * Wraps a loaded Reposal InterstitialAd in the common InterstitialAdData type, tagged with slot,
 * unit and the REPOSAL_INTERSTITIAL platform, and passes show and readiness straight to the
 * wrapped ad.
 */
package com.meldeto;

import ad.com.rewardsdk.model.InterstitialAd;

import mobi.android.base.DspType;
import mobi.android.base.InterstitialAdData;

public class ReposalInterstitialAd extends InterstitialAdData {

    private InterstitialAd ad;

    public ReposalInterstitialAd(InterstitialAd ad,String slotId,String unitId) {
        this.ad = ad;
        this.unitId = unitId;
        this.platform = DspType.REPOSAL_INTERSTITIAL.toString();
        this.slotId = slotId;
    }

    @Override
    public void show() {
        ad.show();
    }

    @Override
    public boolean isReady() {
        return ad.isLoaded();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }
}
