package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view. loadAd answers on the main looper: onAdLoaded for a
 * unit id, onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) for an empty one. A click on a loaded
 * banner (performClick) runs onAdClicked, onAdOpened and onAdLeftApplication; after destroy none.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdLeftApplication();
            }
        });
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        adListener = null;
        loaded = false;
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
}
