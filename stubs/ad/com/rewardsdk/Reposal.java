// Stand-in for the Reposal reward SDK's Reposal entry point: init, rewarded ad load and play.
package ad.com.rewardsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.com.rewardsdk.listener.AdLoadListener;
import ad.com.rewardsdk.listener.AdPlayListener;
import ad.com.rewardsdk.listener.InitListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers come later on the main looper. init succeeds for a non-empty app key (isInit turns
 * true), else onError. loadAd fills a non-empty unit id (isReady turns true), else onError with
 * "no fill". playAd of a ready unit runs onAdStart, then onAdEnd(completed, CTA clicked), and uses
 * the ad up; of a unit not ready, onError.
 */
public final class Reposal {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> readyUnits = new HashSet<>();
    private static boolean initialized;

    private Reposal() {
    }

    public static void init(Context context, final String appKey, final InitListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                listener.onError(new IllegalArgumentException("empty app key"));
                return;
            }
            initialized = true;
            listener.onSuccess();
        });
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean isReady(String uid) {
        return readyUnits.contains(uid);
    }

    public static void loadAd(final String uid, final AdLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(uid)) {
                listener.onError(uid, new Exception("no fill"));
                return;
            }
            readyUnits.add(uid);
            listener.onAdLoad(uid);
        });
    }

    public static void playAd(final String uid, final AdPlayListener listener) {
        if (!readyUnits.remove(uid)) {
            MAIN.post(() -> listener.onError(uid, new IllegalStateException("no ad ready for " + uid)));
            return;
        }
        MAIN.post(() -> {
            listener.onAdStart(uid);
            MAIN.post(() -> listener.onAdEnd(uid, true, true));
        });
    }
}
