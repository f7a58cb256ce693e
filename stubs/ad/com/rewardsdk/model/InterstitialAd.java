// Stand-in for the Reposal reward SDK's InterstitialAd: one interstitial of a unit id.
package ad.com.rewardsdk.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.com.rewardsdk.listener.InterstitialAdListener;

/**
 * loadAd answers later on the main looper: onAdLoaded for a non-empty unit id, onError("no fill")
 * for an empty one. show of a loaded ad runs onShowed, onClicked, onClosed, one post each, and uses
 * the ad up; show of an ad not loaded does nothing.
 */
public class InterstitialAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String uid;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String uid) {
        this.uid = uid;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(uid)) {
                listener.onError("no fill");
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MAIN.post(() -> {
            listener.onShowed();
            MAIN.post(() -> {
                listener.onClicked();
                MAIN.post(listener::onClosed);
            });
        });
    }
}
