/*
 * Wraps one AppLovin incentivized interstitial for a slot, and turns its SDK callbacks into the
 * small Callback interface, tagged with that slot. load preloads the ad, and the result comes back
 * through onLoaded or onError. show clears the reward flag and plays the ad with all its
 * listeners. The reward is the SDK's fully-watched flag from when playback ends, and it is
 * reported through onFinish when the ad is hidden. So the order is: show, then playback end, then
 * hidden.
 */
package com.meldeto;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.Map;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

@LocalLogTag("ApplovinRewardAdManager")
public class ApplovinRewardAdManager {
    /**
     * Every callback is tagged with this slot.
     */
    private String slotId;
    private String unitId;
    /**
     * Receives every load, show, click and finish event.
     */
    private Callback callback;
    private AppLovinIncentivizedInterstitial incentivizedAd;

    /**
     * Reset when a show starts, written when playback ends and read when the ad is hidden.
     */
    private boolean rewardGranted;

    public ApplovinRewardAdManager(AppLovinIncentivizedInterstitial incentivizedAd,
                                   String slotId,
                                   String unitId,
                                   Callback callback) {
        this.incentivizedAd = incentivizedAd;
        this.slotId = slotId;
        this.unitId = unitId;
        this.callback = callback;
    }

    public void load() {
        // Preload results arrive only through loadListener.
        this.incentivizedAd.preload(loadListener);
    }

    public void show() {
        AdEventReporter.reportShow(DspType.APPLOVIN_REWARD.toString());
        // Cleared before each show, so a flag from an earlier show cannot reach this show's
        // onFinish.
        rewardGranted = false;
        // The context comes from ComponentHolder, not from the caller. The reward, playback,
        // display and click listeners are passed on each call.
        this.incentivizedAd.show(ComponentHolder.getContext(), rewardListener, videoListener, displayListener, clickListener);
    }

    public boolean isReady() {
        return this.incentivizedAd.isAdReadyToDisplay();
    }

    public AppLovinIncentivizedInterstitial getIncentivizedAd() {
        return incentivizedAd;
    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LocalLog.d("AppLovinAd, adReceived");
            callback.onLoaded(slotId);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String errCode = "UNSPECIFIED_ERROR";
            // Turns the SDK code into a name. Codes that are not listed stay "UNSPECIFIED_ERROR".
            switch (errorCode) {
                case AppLovinErrorCodes.FETCH_AD_TIMEOUT:
                    errCode = "FETCH_AD_TIMEOUT";
                    break;
                case AppLovinErrorCodes.INVALID_URL:
                    errCode ="INVALID_URL";
                    break;
                case AppLovinErrorCodes.INVALID_AD_TOKEN:
                    errCode = "INVALID_AD_TOKEN";
                    break;
                case AppLovinErrorCodes.INVALID_RESPONSE:
                    errCode = "INVALID_RESPONSE";
                    break;
                case AppLovinErrorCodes.INVALID_ZONE:
                    errCode = "INVALID_ZONE";
                    break;
                case AppLovinErrorCodes.NO_FILL:
                    errCode = "NO_FILL";
                    break;
                case AppLovinErrorCodes.NO_NETWORK:
                    errCode = "NO_NETWORK";
                    break;
                case AppLovinErrorCodes.SDK_DISABLED:
                    errCode = "SDK_DISABLED";
                    break;
            }
            LocalLog.d("AppLovinAd, failedToReceiveAd, err: " + errCode);
            callback.onError(slotId, errCode);
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            // Every click is passed on with the slot.
            callback.onClick(slotId);
        }
    };

    /**
     * Server-side reward checks are only logged. None of them changes rewardGranted, which depends
     * on playback alone.
     */
    private AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            LocalLog.d("AppLovinAd, userRewardVerified");
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            LocalLog.d("AppLovinAd, userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            LocalLog.d("AppLovinAd, userRewardRejected");
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            LocalLog.d("AppLovinAd, validationRequestFailed");
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            LocalLog.d("AppLovinAd, userDeclinedToViewAd");
        }
    };

    private AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            LocalLog.d("AppLovinAd, videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // The SDK's fully-watched flag is kept as the reward.
            LocalLog.d("AppLovinAd, videoPlaybackEnded, percent: " + percentViewed + " , reward: " + fullyWatched);
            // Example: a video stopped at 60 percent usually arrives with fullyWatched false, so
            // onFinish later reports no reward.
            rewardGranted = fullyWatched;
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LocalLog.d("AppLovinAd, adDisplayed");
            // onShow fires when the ad appears, which is before playback ends.
            callback.onShow(slotId);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LocalLog.d("AppLovinAd, adHidden");
            // Reports the reward flag from this show's playback end, false without one.
            callback.onFinish(slotId, rewardGranted);
        }
    };

    /**
     * Each method receives the slot given to the constructor. onFinish gets the reward flag as it
     * stands when the ad is hidden.
     */
    public static interface Callback {
        void onLoaded(String slotId);
        void onError(String slotId, String errCode);
        void onFinish(String slotId, boolean hasReward);
        void onShow(String slotId);
        void onClick(String slotId);
    }
}
