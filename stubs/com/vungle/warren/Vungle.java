package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Vungle's SDK entry point. Init, load and play answer on the main looper: a load
 * fills a placement id and gives NO_SERVE for an empty one; a play runs start, click, rewarded and
 * end, and uses the placement's ad up.
 */
public class Vungle {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static void init(final String appId, Context context, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new VungleException(VungleException.VUNGLE_NOT_INTIALIZED, "no app id"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED, "not initialized"));
                } else if (TextUtils.isEmpty(placementId)) {
                    callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "no serve"));
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, final PlayAdCallback callback) {
        final boolean playable = loaded.remove(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playable) {
                    callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY, "unable to play"));
                    return;
                }
                // Sends start, a click, a reward and end at once with nothing shown; in Vungle's
                // SDK a click needs the user and a reward needs a watched rewarded ad.
                callback.onAdStart(placementId);
                callback.onAdClick(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId);
            }
        });
    }
}
