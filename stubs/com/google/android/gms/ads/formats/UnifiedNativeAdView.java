package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView, the frame a native ad is shown in. The app
 * registers its asset views, then setNativeAd binds the ad: a click on the headline, advertiser,
 * call to action, icon or media view is the ad's click (onAdClicked, onAdOpened,
 * onAdLeftApplication), and the impression (onAdImpression, once) follows on the main looper if
 * this view has been placed in a container by then.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View advertiserView;
    private View callToActionView;
    private View iconView;
    private View adChoicesView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdChoicesView(View view) {
        adChoicesView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        for (View view : new View[]{headlineView, advertiserView, callToActionView, iconView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(v -> ad.recordClick());
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getParent() != null) {
                ad.recordImpression();
            }
        });
    }
}
