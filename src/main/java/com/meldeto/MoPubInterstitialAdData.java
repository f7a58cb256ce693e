/*
 * Wraps a loaded MoPubInterstitial with its slot id, unit id and the MoPub interstitial platform
 * name. show and isReady delegate to the wrapped object, which MoPubInterstitialEngine destroys
 * once the ad is dismissed.
 */
package com.meldeto;

import com.mopub.mobileads.MoPubInterstitial;

import mobi.android.base.DspType;
import mobi.android.base.InterstitialAdData;

public class MoPubInterstitialAdData extends InterstitialAdData {

    private MoPubInterstitial interstitial;

    public MoPubInterstitialAdData(MoPubInterstitial interstitial, String slotId, String unitId) {
        this.interstitial = interstitial;
        this.unitId = unitId;
        this.platform = DspType.MOPUB_INTERSTITIAL.toString();
        this.slotId = slotId;
    }

    @Override
    public void show() {
        interstitial.show();
    }

    @Override
    public boolean isReady() {
        return interstitial.isReady();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }
}
