package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for MoPub's MoPubRewardedVideos: one process-wide listener and the set of unit ids with
 * a video ready. loadRewardedVideo answers on the main looper: load success (hasRewardedVideo is
 * then true) for a unit id, load failure NETWORK_NO_FILL for an empty one. showRewardedVideo of a
 * ready unit plays it on the main looper: started, clicked, completed with one "reward", closed;
 * a unit with nothing ready gets a playback error VIDEO_NOT_AVAILABLE.
 */
public final class MoPubRewardedVideos {
    private static final Set<String> READY = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return READY.contains(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean filled = !TextUtils.isEmpty(adUnitId);
            if (filled) {
                READY.add(adUnitId);
            }
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        final boolean ready = READY.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                return;
            }
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoClicked(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("reward", 1));
            listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
