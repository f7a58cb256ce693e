package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Unity Ads' SDK entry point. Initialize, load and show answer on the main looper: a
 * load fills a placement id and gives NO_FILL for an empty one; a show runs start, click and
 * complete, and uses the placement's ad up.
 */
public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
                    return;
                }
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
                } else {
                    loaded.add(placementId);
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return loaded.contains(placementId);
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final boolean ready = loaded.remove(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not ready");
                    return;
                }
                // Sends start, a click and COMPLETED at once, with nothing shown and the activity
                // unused; in Unity Ads these follow the ad the user sees, and clicks come only
                // from the user.
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowClick(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
