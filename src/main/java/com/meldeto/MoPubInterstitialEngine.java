/*
 * Loads one MoPub interstitial per loadAd call for the configured unit id, using the no-display
 * activity from ComponentHolder. The SDK's callbacks are translated for InterstitialAdListener2. A
 * ready load is wrapped as MoPubInterstitialAdData, a failure becomes a category-prefixed error
 * string, and shown, clicked and dismissed are passed straight through. The interstitial is
 * destroyed after a failure or after it is dismissed.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

/**
 * 负责广告加载控制
 */
@LocalLogTag("MoPubInterstitialAdEngine")
public class MoPubInterstitialEngine extends InterstitialAdEngine {


    public MoPubInterstitialEngine(Context context, AdConfig.AdConfigItem config) {
        super(context, config);

    }

    @Override
    protected DspType getDspType() {
        return DspType.MOPUB_INTERSTITIAL;
    }

    @Override
    public void loadAd(final String slotId, final InterstitialAdListener2 listener) {
        // Without that activity no MoPubInterstitial can be built, so the listener hears "load
        // failed," at once and nothing is requested.
        final Activity activity = ComponentHolder.getNoDisplayActivity();
        if (activity == null) {
            listener.onError("load failed,");
            LocalLog.d("loadAd activity is null");
            return;
        }
        LocalLog.d("loadAd start");
        // A new interstitial is made on every call and the engine keeps no field for it, so only
        // the SDK listener's argument and the ad data handed to the caller refer to it afterwards.
        final MoPubInterstitial mInterstitial = new MoPubInterstitial(activity, getFlowConfig().getUnitId());
        MoPubInterstitial.InterstitialAdListener adListener = new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                LocalLog.d("MoPubInterstitialAdEngine loadAd listener onInterstitialLoaded");

                // A load callback whose interstitial reports not ready is only logged, so for that
                // request the listener hears neither onLoaded nor onError.
                if (interstitial.isReady()) {
                    listener.onLoaded(new MoPubInterstitialAdData(interstitial, slotId, getFlowConfig().getUnitId()));
                } else {
                    LocalLog.d("MoPubInterstitialAdEngine loadAd listener onInterstitialLoaded not ready");
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                String adError;
                // The result is a category prefix followed directly by errorCode.toString() with
                // no separator. For example, a NETWORK_TIMEOUT code gives NETWORK_ERROR followed
                // by that code's text, and WARMUP, CANCELLED and the adapter errors all fall under
                // INTERNAL_ERROR. Any code not listed takes the default branch and gets the
                // UNSPECIFIED_ERROR prefix.
                switch (errorCode) {

                    case NO_FILL:
                        adError = "NO_FILL" + errorCode.toString();
                        break;
                    case WARMUP:
                        adError = "INTERNAL_ERROR" + errorCode.toString();
                        break;
                    case SERVER_ERROR:
                        adError = "SERVER_ERROR" + errorCode.toString();
                        break;
                    case INTERNAL_ERROR:
                        adError = "INTERNAL_ERROR" + errorCode.toString();
                        break;
                    case CANCELLED:
                        adError = "INTERNAL_ERROR" + errorCode.toString();
                        break;
                    case NO_CONNECTION:
                        adError = "NETWORK_ERROR" + errorCode.toString();
                        break;
                    case ADAPTER_NOT_FOUND:
                        adError = "INTERNAL_ERROR" + errorCode.toString();
                        break;
                    case ADAPTER_CONFIGURATION_ERROR:
                        adError = "INTERNAL_ERROR" + errorCode.toString();
                        break;
                    case NETWORK_TIMEOUT:
                        adError = "NETWORK_ERROR" + errorCode.toString();
                        break;
                    case NETWORK_NO_FILL:
                        adError = "NO_FILL" + errorCode.toString();
                        break;
                    case NETWORK_INVALID_STATE:
                        adError = "NETWORK_ERROR" + errorCode.toString();
                        break;
                    case MRAID_LOAD_ERROR:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case VIDEO_CACHE_ERROR:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case VIDEO_DOWNLOAD_ERROR:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case VIDEO_NOT_AVAILABLE:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case VIDEO_PLAYBACK_ERROR:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case REWARDED_CURRENCIES_PARSING_ERROR:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case REWARD_NOT_SELECTED:
                        adError = "MEDIATION_ERROR" + errorCode.toString();
                        break;
                    case UNSPECIFIED:
                        adError = "UNSPECIFIED_ERROR" + errorCode.toString();
                        break;
                    default:
                        adError = "UNSPECIFIED_ERROR" + errorCode.toString();
                        break;
                }
                LocalLog.d("MoPubInterstitialAdEngine loadAd listener onInterstitialFailed onError adError:" + adError);
                // The failed interstitial is destroyed before onError; it was never wrapped, so no
                // ad data refers to it.
                interstitial.destroy();
                listener.onError(adError);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                LocalLog.d("MoPubInterstitialAdEngine loadAd listener onInterstitialShown");
                listener.onShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                LocalLog.d("MoPubInterstitialAdEngine loadAd listener onInterstitialClicked");
                listener.onClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                LocalLog.d("MoPubInterstitialAdEngine loadAd listener onInterstitialDismissed");
                // onDismissed runs before destroy, so the listener still sees a live interstitial;
                // afterwards the MoPubInterstitialAdData that wrapped it refers to a destroyed
                // object.
                listener.onDismissed();
                interstitial.destroy();
            }
        };
        // The listener is attached before load so that every callback for this request reaches it.
        mInterstitial.setInterstitialAdListener(adListener);
        mInterstitial.load();
    }


}
