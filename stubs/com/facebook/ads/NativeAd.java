package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Facebook Audience Network's NativeAd. loadAd answers on the main looper: a
 * placement id fills (its media is then downloaded), an empty one gets NO_FILL. The ad's texts
 * are made from its placement id.
 */
public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        });
    }

    public String getAdHeadline() {
        return loaded ? "Headline of " + placementId : null;
    }

    public String getAdvertiserName() {
        return loaded ? "Advertiser of " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install " + placementId : null;
    }
}
