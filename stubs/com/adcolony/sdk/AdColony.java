// Stand-in for the AdColony SDK's AdColony entry point: configure, reward listener, interstitial requests.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * configure takes the app id and zones (no callback; false for an empty app id). After it, a
 * request answers later on the main looper: onRequestFilled for a non-empty zone id,
 * onRequestNotFilled for an empty one; before it a request is refused (false, no callback).
 */
public final class AdColony {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appId;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        AdColony.appId = appId;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (appId == null) {
            return false;
        }
        MAIN.post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    /** Runs the steps on the main looper, each in its own post made after the one before it ran. */
    static void later(final Runnable... steps) {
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
