// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: a rewarded ad of one zone.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * preload answers later on the main looper (an ad for a non-empty zone id, NO_FILL for an empty
 * one) and keeps the ad. show plays the kept ad, one post each: adDisplayed, videoPlaybackBegan,
 * adClicked, videoPlaybackEnded(100, true), userRewardVerified, adHidden. Without an ad show does
 * nothing.
 */
public class AppLovinIncentivizedInterstitial {

    private final String zoneId;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinAdView.fetch(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener videoListener,
                     final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        final Map<String, String> response = new HashMap<>();
        response.put("zone_id", zoneId);
        AppLovinAdView.later(() -> displayListener.adDisplayed(shown),
                () -> videoListener.videoPlaybackBegan(shown),
                () -> clickListener.adClicked(shown),
                () -> videoListener.videoPlaybackEnded(shown, 100d, true),
                () -> rewardListener.userRewardVerified(shown, response),
                () -> displayListener.adHidden(shown));
    }
}
