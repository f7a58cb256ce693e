/*
 * Requests one MoPub native ad per call for the configured unit id. When the app's
 * NativeAdViewBinder is given, it is mapped field by field onto a MoPub ViewBinder for a static
 * renderer. That renderer is registered before the request is made. A loaded ad is wrapped in
 * MoPubNativeAdData and passed to the engine listener.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;
import mobi.android.base.NativeAdViewBinder;

/**
 * 负责广告加载控制
 */
@LocalLogTag("MoPubInterstitialAdEngine")
public class MoPubNativeEngine extends NativeAdEngine {


    public MoPubNativeEngine(Context context, AdConfig.AdConfigItem config) {
        super(context, config);

    }

    @Override
    protected DspType getDspType() {
        return DspType.MOPUB_NATIVE;
    }

    /**
     * One MoPubNative request per call. The listener hears back on a load, on a failed request
     * (the error code's name), or with "load failed," when no activity is available.
     */
    @Override
    public void loadAd(final String slotId, int flowIndex, final NativeAdViewBinder viewBinder, final NativeAdEngineListener listener) {
        final Activity activity = ComponentHolder.getNoDisplayActivity();
        if (activity == null) {
            listener.onError("load failed,");
            LocalLog.d("loadAd activity is null");
            return;
        }
        LocalLog.d("loadAd start");
        MoPubNative.MoPubNativeNetworkListener adListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {

                // The wrapper is delivered to the listener before the event listener is attached.
                // The impression and click handlers are empty, so no impression or click is
                // reported from here.
                MoPubNativeAdData data = new MoPubNativeAdData(
                        nativeAd,
                        slotId, getFlowConfig().getUnitId()
                );
                listener.onLoaded(data);
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                listener.onError(String.valueOf(errorCode));
            }
        };

        // The network listener is given at construction; makeRequest comes after
        // registerAdRenderer, so the renderer is already registered when the request starts.
        final MoPubNative moPubNative = new MoPubNative(activity, getFlowConfig().getUnitId(), adListener);
        // With no app binder, mopubViewBinder stays null and that null is passed straight to
        // MoPubStaticNativeAdRenderer.
        ViewBinder mopubViewBinder = null;
        if (viewBinder != null) {
            // Media maps to the main image, subtitle to text, and the AdChoices image to the
            // privacy information icon; the layout, icon, title and call-to-action ids carry over
            // unchanged.
            mopubViewBinder = new ViewBinder.Builder(viewBinder.getLayoutId())
                    .mainImageId(viewBinder.getMediaId())
                    .iconImageId(viewBinder.getIconImageId())
                    .titleId(viewBinder.getTitleTextId())
                    .textId(viewBinder.getSubtitleTextId())
                    .callToActionId(viewBinder.getCallToActionTextId())
                    .privacyInformationIconImageId(viewBinder.getAdChoicesImageId())
                    .build();
        }
        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(mopubViewBinder);
        moPubNative.registerAdRenderer(adRenderer);
        moPubNative.makeRequest();
    }


}
