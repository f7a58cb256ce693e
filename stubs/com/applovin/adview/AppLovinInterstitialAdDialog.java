// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: shows a loaded ad.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Ready while the ad service holds a loaded ad. showAndRender takes the given ad from the service
 * and runs adDisplayed, adClicked and adHidden on the main looper, one post each; with an ad the
 * service no longer holds it does nothing.
 */
public class AppLovinInterstitialAdDialog {

    private final AppLovinSdk sdk;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return !sdk.getAdService().getLoadedAds().isEmpty();
    }

    public void showAndRender(final AppLovinAd ad) {
        if (!sdk.getAdService().getLoadedAds().remove(ad)) {
            return;
        }
        AppLovinAdView.later(() -> displayListener.adDisplayed(ad),
                () -> clickListener.adClicked(ad),
                () -> displayListener.adHidden(ad));
    }
}
