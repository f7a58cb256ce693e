// Stand-in for the ironSource SDK's IronSource entry point (rewarded video only).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * init loads a rewarded video by itself: later, on the main looper, availability turns true for a
 * non-empty app key and false for an empty one. A show runs opened, started, clicked, ended,
 * rewarded and closed, one post each, then loads the next video; with nothing available it reports
 * a show failure.
 */
public final class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LogListener logListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static String appKey;
    private static boolean available;

    private IronSource() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        log(IronSourceTag.API, "init appKey: " + key + ", adUnits: " + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener l = rewardedVideoListener;
        log(IronSourceTag.API, "showRewardedVideo placement: " + placementName);
        if (!available) {
            later(() -> l.onRewardedVideoAdShowFailed(new IronSourceError(
                    IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Rewarded video show failed: no ads to show")));
            return;
        }
        available = false;
        final Placement placement = new Placement(placementName, "reward");
        later(l::onRewardedVideoAdOpened, l::onRewardedVideoAdStarted,
                () -> l.onRewardedVideoAdClicked(placement), l::onRewardedVideoAdEnded,
                () -> l.onRewardedVideoAdRewarded(placement), l::onRewardedVideoAdClosed,
                IronSource::loadRewardedVideo);
    }

    private static void loadRewardedVideo() {
        later(() -> {
            available = !TextUtils.isEmpty(appKey);
            log(IronSourceTag.CALLBACK, "onRewardedVideoAvailabilityChanged: " + available);
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        });
    }

    private static void log(IronSourceTag tag, String message) {
        if (logListener != null) {
            logListener.onLog(tag, message, 1);
        }
    }

    /** Runs the steps on the main looper, each in its own post made after the one before it ran. */
    private static void later(final Runnable... steps) {
        later(0, steps);
    }

    private static void later(final int i, final Runnable[] steps) {
        if (i < steps.length) {
            MAIN.post(() -> {
                steps[i].run();
                later(i + 1, steps);
            });
        }
    }
}
