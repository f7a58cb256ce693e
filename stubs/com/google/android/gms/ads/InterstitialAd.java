package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. loadAd answers on the main looper: onAdLoaded
 * for a unit id, onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) for an empty one. show() of a loaded
 * ad runs onAdOpened, onAdClicked, onAdLeftApplication and onAdClosed on the main looper, once.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(unitId);
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            adListener.onAdOpened();
            adListener.onAdClicked();
            adListener.onAdLeftApplication();
            adListener.onAdClosed();
        });
    }
}
