/*
 * Creates a new AdMob interstitial for the flow config's unit id on each loadAd call, attaches a
 * listener, and starts the request. The listener turns AdMob events into InterstitialAdListener2
 * calls. A load wraps the ad in AdmobInterstitialData, and a failure code becomes a text message.
 * Opening becomes onShown, leaving the app becomes onClicked, and closing becomes onDismissed.
 */
package com.meldeto;

import android.content.Context;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mobi.android.base.DspType;

@LocalLogTag("AdmobInterstitialAdEngine")
public class AdmobInterstitialEngine extends InterstitialAdEngine {


    public AdmobInterstitialEngine(Context context, AdConfig.AdConfigItem configItem) {
        super(context, configItem);
    }

    @Override
    protected DspType getDspType() {
        return DspType.ADMOB_INTERSTITIAL;
    }

    @Override
    public void loadAd(final String slotId, final InterstitialAdEngine.InterstitialAdListener2 listener) {
        // The listener captures this instance, so the data object returned on load wraps the same
        // ad that was requested.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getFlowConfig().getUnitId());
        LocalLog.d("loadAd start");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                listener.onDismissed();
                LocalLog.d("AdmobInterstitialAdEngine loadAd listener onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorMsg = "";
                // Codes 0 to 3 get fixed texts, and anything else becomes "unspecified error"; for
                // example, 1 gives "invalid request".
                switch (errorCode) {
                    case 0:
                        errorMsg = "internal error";
                        break;
                    case 1:
                        errorMsg = "invalid request";
                        break;
                    case 2:
                        errorMsg = "network error";
                        break;
                    case 3:
                        errorMsg = "no fill";
                        break;
                    default:
                        errorMsg = "unspecified error";
                }
                LocalLog.d("AdmobInterstitialAdEngine loadAd listener onError adError:" + errorMsg);
                listener.onError(errorMsg);
            }



            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LocalLog.d("AdmobInterstitialAdEngine loadAd listener onAdOpened");
                listener.onShown();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LocalLog.d("AdmobInterstitialAdEngine loadAd listener clicked");
                // Leaving the application is the only event reported as a click.
                listener.onClicked();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LocalLog.d("AdmobInterstitialAdEngine loadAd listener onAdLoaded");
                // The unit id is read again from the flow config when the load completes.
                listener.onLoaded(new AdmobInterstitialData(interstitialAd, slotId, getFlowConfig().getUnitId()));
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
