package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd, one ad at a time. loadAd answers on the main
 * looper: onRewardedVideoAdLoaded for a unit id (isLoaded is then true), or
 * onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) for an empty one. show() of a loaded ad
 * plays it on the main looper: opened, started, left application (the user's click), completed,
 * rewarded (one "reward") and closed; the ad is then used up.
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(adUnitId);
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoAdLeftApplication();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem("reward", 1));
            listener.onRewardedVideoAdClosed();
        });
    }
}
