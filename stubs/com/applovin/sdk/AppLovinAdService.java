// Stand-in for the AppLovin SDK's AppLovinAdService: loads interstitial ads by zone.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A load answers later on the main looper: an ad for a non-empty zone id, NO_FILL for an empty
 * one. Received ads wait in getLoadedAds until an interstitial dialog shows them.
 */
public class AppLovinAdService {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Queue<AppLovinAd> loadedAds = new ArrayDeque<>();

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                return;
            }
            AppLovinAd ad = new AppLovinAd(zoneId);
            loadedAds.add(ad);
            listener.adReceived(ad);
        });
    }

    /** Stand-in only: the received ads not shown yet, which AppLovinInterstitialAdDialog takes. */
    public Queue<AppLovinAd> getLoadedAds() {
        return loadedAds;
    }
}
