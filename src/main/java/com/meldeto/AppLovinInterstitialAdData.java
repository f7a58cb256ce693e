/*
 * Interstitial ad data for AppLovin. It shows its stored ad through its own dialog, and reports
 * whether that dialog can display now.
 */
package com.meldeto;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.dotc.ll.LocalLogTag;

import mobi.android.base.InterstitialAdData;

/**
 * Holds the dialog created on load and the ad received for it. show() displays that ad.
 */
@LocalLogTag("ApplovinInterstitialAdData")
public class AppLovinInterstitialAdData extends InterstitialAdData{

    private AppLovinInterstitialAdDialog dialog;
    private AppLovinAd ad;

    public AppLovinInterstitialAdData(AppLovinInterstitialAdDialog dialog, AppLovinAd ad, String slotId, String unitId) {
        this.dialog = dialog;
        this.ad = ad;
        this.slotId = slotId;
        this.unitId = unitId;
    }

    @Override
    public void show() {
        // Renders the ad received at load time, rather than letting the dialog fetch a new one.
        dialog.showAndRender(ad);
    }

    @Override
    public boolean isReady() {
        // Readiness is delegated to the dialog.
        return dialog.isAdReadyToDisplay();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }
}
