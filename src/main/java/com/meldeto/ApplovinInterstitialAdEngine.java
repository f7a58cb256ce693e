/*
 * Loads an AppLovin interstitial for the zone named by the flow config's unit id, and reports the
 * result to an InterstitialAdListener2. On success, a new dialog is built with the engine's shared
 * display and click listeners, and handed out inside the ad data. On failure, the SDK code is
 * turned into a name before it reaches the listener. The shared listeners read the listener field
 * when an event fires, so shown, dismissed and clicked events go to the listener from the most
 * recent loadAd call.
 */
package com.meldeto;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import mobi.android.base.DspType;

/**
 * Interstitial engine that loads an ad for the configured zone and wraps it with a new dialog in
 * AppLovinInterstitialAdData.
 */
@LocalLogTag("ApplovinInterstitialAdEngine")
public class ApplovinInterstitialAdEngine extends InterstitialAdEngine {

    /**
     * Replaced on each loadAd call. Shown, dismissed and clicked events from any dialog made by
     * this engine go to the latest value.
     */
    private InterstitialAdEngine.InterstitialAdListener2 listener;

    /**
     * Replaced on each received ad. Earlier ad data keeps its own dialog.
     */
    private AppLovinInterstitialAdDialog interstitialDialog;

    public ApplovinInterstitialAdEngine(Context context, AdConfig.AdConfigItem flowConfig) {
        super(context, flowConfig);
    }

    @Override
    protected DspType getDspType() {
        return DspType.APPLOVIN_INTERSTITIAL;
    }

    @Override
    public void loadAd(final String slotId, final InterstitialAdEngine.InterstitialAdListener2 listener) {
        this.listener = listener;
        // The zone id is the config unit id. The result arrives through one of the two callbacks
        // below.
        AppLovinSdk.getInstance( getContext() ).getAdService().loadNextAdForZoneId(getFlowConfig().getUnitId(), new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                LocalLog.d("applovin interstitial ad, adReceived");

                // A new dialog is made for each received ad, which the data shows. Its listeners are
                // attached before the data is handed out, so shown, dismissed and clicked events
                // reach the listener.
                interstitialDialog = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( getContext() ), getContext() );
                interstitialDialog.setAdClickListener(clickListener);
                interstitialDialog.setAdDisplayListener(displayListener);
                listener.onLoaded(new AppLovinInterstitialAdData(interstitialDialog, appLovinAd, slotId, getFlowConfig().getUnitId()));
            }

            @Override
            public void failedToReceiveAd(int code) {
                LocalLog.d("applovin interstitial ad failed Received");
                String errorCode = "UNSPECIFIED_ERROR";
                // Codes that are not listed keep "UNSPECIFIED_ERROR".
                switch (code) {
                    case AppLovinErrorCodes.FETCH_AD_TIMEOUT:
                        errorCode = "FETCH_AD_TIMEOUT";
                        break;
                    case AppLovinErrorCodes.INVALID_URL:
                        errorCode ="INVALID_URL";
                        break;
                    case AppLovinErrorCodes.INVALID_AD_TOKEN:
                        errorCode = "INVALID_AD_TOKEN";
                        break;
                    case AppLovinErrorCodes.INVALID_RESPONSE:
                        errorCode = "INVALID_RESPONSE";
                        break;
                    case AppLovinErrorCodes.INVALID_ZONE:
                        errorCode = "INVALID_ZONE";
                        break;
                    case AppLovinErrorCodes.NO_FILL:
                        errorCode = "NO_FILL";
                        break;
                    case AppLovinErrorCodes.NO_NETWORK:
                        errorCode = "NO_NETWORK";
                        break;
                    case AppLovinErrorCodes.SDK_DISABLED:
                        errorCode = "SDK_DISABLED";
                        break;
                }
                // The captured listener parameter is used here, so a failure goes to the caller of
                // this load even if loadAd was called again since.
                listener.onError(errorCode);
            }
        });
    }

    /**
     * This is a field initializer, so it exists once the constructor returns and is ready before
     * adReceived can attach it.
     */
    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LocalLog.d("applovin interstitial ad, adDisplayed");
            listener.onShown();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LocalLog.d("applovin interstitial ad, adHidden");
            // The dialog being hidden is reported as dismissed.
            listener.onDismissed();
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LocalLog.d("applovin interstitial ad, adClicked");
            listener.onClicked();
        }
    };
}
