/*
 * Builds a standard-size AdMob banner for the config's unit id on each loadAd call and turns
 * AdListener callbacks into BannerAdListener calls. A load wraps the view in AdmobBannerData. A
 * failure code becomes a text message. Opening the ad counts as a click, and closing counts as a
 * dismissal.
 */
package com.meldeto;

import android.content.Context;

import com.dotc.ll.LocalLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import mobi.android.base.DspType;

public class AdmobBannerEngine extends BannerAdController {
    public AdmobBannerEngine(Context context, AdConfig.AdConfigItem configItem) {
        super(context, configItem);
    }

    @Override
    public void loadAd(final String slotId, final BannerAdListener listener) {
        // A new AdView is made per call, and the listener below captures it, so each load gets its
        // own view.
        final AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getConfig().getUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LocalLog.d("AdmobBannerEngine onAdLoaded");
                // The unit id is read from the config again at load time, not captured when the
                // request starts.
                listener.onLoaded(new AdmobBannerData(adView,slotId,getConfig().getUnitId(),AdmobBannerEngine.this));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                String errorMsg="";
                // Codes 0 to 3 map to fixed texts, and any other code becomes "unspecified error";
                // for example, 3 gives "no fill".
                switch (errorCode){
                    case 0:
                        errorMsg="internal error";
                        break;
                    case 1:
                        errorMsg="invalid request";
                        break;
                    case 2:
                        errorMsg="network error";
                        break;
                    case 3:
                        errorMsg="no fill";
                        break;
                    default:
                        errorMsg="unspecified error";

                }
                listener.onError(errorMsg);
            }

            @Override
            public void onAdOpened() {
                LocalLog.d("AdmobBannerEngine onAdOpened");
                // Opening the ad is what counts as a click; onAdClicked only logs, so a click is
                // reported once.
                listener.onClicked();
            }

            @Override
            public void onAdLeftApplication() {
                LocalLog.d("AdmobBannerEngine onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                LocalLog.d("AdmobBannerEngine onAdClosed");
                listener.onDismissed();
            }

            @Override
            public void onAdClicked() {
                LocalLog.d("AdmobBannerEngine onAdClicked");
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is asynchronous; results arrive through the listener set above.
        adView.loadAd(adRequest);
    }

    @Override
    public DspType getDspType() {
        return DspType.ADMOB_BANNER;
    }
}
