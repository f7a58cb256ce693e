/*
 * Loads one native ad (a UnifiedNativeAd) through the Google Mobile Ads AdLoader, for the unit id
 * in this engine's flow config, and turns the loader's callbacks into NativeAdEngine listener
 * events. loadAd builds a new loader on each call and keeps it in a field, so the loaded callback
 * can ask whether loading has finished. A load failure becomes onError, a click becomes onClicked
 * and an impression becomes onOpened. A loaded ad becomes onLoaded, wrapped in AdmobNativeData.
 */
package com.meldeto;

import android.content.Context;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import mobi.android.base.DspType;
import mobi.android.base.NativeAdViewBinder;

@LocalLogTag("AdmobInterstitialAdEngine")
public class AdmobInterstitialAdEngine extends NativeAdEngine {
    /**
     * Replaced on every loadAd call. The loaded callback reads this field, so it sees the loader
     * from the most recent call.
     */
    private AdLoader adLoader;

    public AdmobInterstitialAdEngine(Context context, AdConfig.AdConfigItem flowConfig) {
        super(context, flowConfig);
    }

    @Override
    protected DspType getDspType() {
        return DspType.ADMOB_NATIVE;
    }

    @Override
    public void loadAd(final String slotId, int count, NativeAdViewBinder viewBinder, final NativeAdEngine.NativeAdEngineListener listener) {
        // The unit id comes from the flow config. slotId is used only to tag the wrapped ad data.
        adLoader = new AdLoader.Builder(context, getFlowConfig().getUnitId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        LocalLog.d("admob onUnifiedNativeAdLoaded: ");
                        if (adLoader != null) {
                            // A loaded ad is passed on only once the loader reports it is done. An
                            // ad that arrives while isLoading() is still true is logged and
                            // dropped, and the listener never sees it.
                            if (adLoader.isLoading()) {
                                // The AdLoader is still loading ads.
                                // Expect more adLoaded or onAdFailedToLoad callbacks.
                                LocalLog.d("admob onUnifiedNativeAdLoaded: ad is loading!");
                            } else {
                                // The AdLoader has finished loading ads.
                                LocalLog.d("admob onUnifiedNativeAdLoaded: ad loading end------");
                                // Wraps the native ad with the slot, the config unit id and the
                                // caller's view binder, so the listener gets data it can render.
                                listener.onLoaded(new AdmobNativeData(unifiedNativeAd, slotId, getFlowConfig().getUnitId(), viewBinder));

                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        LocalLog.d("admob onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        LocalLog.d("admob onAdFailedToLoad: " + errorCode);
                        // The listener receives only the numeric error code, turned into a string.
                        listener.onError(String.valueOf(errorCode));
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        LocalLog.d("admob onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        LocalLog.d("admob onAdClicked");
                        listener.onClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        LocalLog.d("admob onAdImpression");
                        // An impression is what the listener hears as "opened"; onAdOpened itself
                        // only logs.
                        listener.onOpened();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();

        // The request has default targeting. Results come back only through the listeners attached
        // above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
