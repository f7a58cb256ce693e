// Stand-in for the AppLovin SDK's AppLovinAdView: a banner view that loads its zone's ad into itself.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;

/**
 * loadNextAd answers later on the main looper: for a non-empty zone id the view takes the ad and
 * reports adReceived, then adDisplayed; for an empty one failedToReceiveAd(NO_FILL). A click on
 * the view reports adClicked and adLeftApplication. destroy hides the ad; later answers are dropped.
 */
public class AppLovinAdView extends FrameLayout {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AppLovinAdSize size;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAd ad;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.size = size;
        this.zoneId = zoneId;
        setOnClickListener(v -> {
            if (ad == null) {
                return;
            }
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
            if (eventListener != null) {
                eventListener.adLeftApplication(ad, this);
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void loadNextAd() {
        fetch(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                if (destroyed) {
                    return;
                }
                ad = received;
                setContentDescription(size + " ad of zone " + zoneId);
                if (loadListener != null) {
                    loadListener.adReceived(received);
                }
                if (displayListener != null) {
                    displayListener.adDisplayed(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (ad != null && displayListener != null) {
            displayListener.adHidden(ad);
        }
        ad = null;
        removeAllViews();
    }

    /** Answers a load of the zone later on the main looper: an ad, or NO_FILL for an empty zone. */
    static void fetch(final String zoneId, final AppLovinAdLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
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
