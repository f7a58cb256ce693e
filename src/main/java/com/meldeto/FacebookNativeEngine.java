/*
 * Loads one Facebook native ad per call. loadAd builds a new NativeAd for the flow's unit and
 * attaches a listener that turns each Facebook event into one NativeAdEngineListener call. Only
 * then does it start the load. A loaded ad reaches the listener wrapped in FacebookNativeAdData
 * together with the slot and unit ids.
 */
package com.meldeto;

import android.content.Context;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import mobi.android.base.DspType;
import mobi.android.base.NativeAdViewBinder;

/**
 * Loads one Facebook Audience Network native ad for the configured placement and passes load,
 * error, click and impression events to the engine listener.
 */
@LocalLogTag("FacebookNativeEngine")
public class FacebookNativeEngine extends NativeAdEngine {

    public FacebookNativeEngine(Context context, AdConfig.AdConfigItem config) {
        super(context, config);
    }

    @Override
    protected DspType getDspType() {
        return DspType.FACEBOOK_NATIVE;
    }

    @Override
    public void loadAd(final String slotId, int flowIndex, final NativeAdViewBinder viewBinder, final NativeAdEngineListener listener) {
        LocalLog.d("loadAd start");
        // A new ad object is made on each call; this engine keeps no reference to it.
        final NativeAd nativeAd = new NativeAd(context, getFlowConfig().getUnitId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LocalLog.d("facebook onError: " + adError.getErrorMessage());
                listener.onError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LocalLog.d("facebook onAdLoaded");
                // The ad that is wrapped is the captured nativeAd, not the callback's ad argument.
                listener.onLoaded(new FacebookNativeAdData(nativeAd, slotId, getFlowConfig().getUnitId()));
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Facebook's impression log is what counts as the ad being opened.
                listener.onOpened();
            }
        });
        // The listener is set before loading, so the load result has somewhere to go.
        nativeAd.loadAd();
    }
}
