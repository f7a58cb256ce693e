package com.meldeto;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.dotc.ll.LocalLogTag;

import mobi.android.base.InterstitialAdData;

/**
 * Holds the dialog created on load. show() displays whatever ad the dialog has ready, not a
 * particular AppLovinAd instance.
 */
@LocalLogTag("ApplovinInterstitialAdData")
public class AppLovinInterstitialAdData extends InterstitialAdData{

    private AppLovinInterstitialAdDialog dialog;

    public AppLovinInterstitialAdData(AppLovinInterstitialAdDialog dialog, String slotId, String unitId) {
        this.dialog = dialog;
        this.slotId = slotId;
        this.unitId = unitId;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public boolean isReady() {
        return dialog.isAdReadyToDisplay();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }
}
