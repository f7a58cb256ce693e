// Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad of one zone, shown once.
package com.adcolony.sdk;

/**
 * show runs, one main-looper post each, the request listener's onOpened and onClicked, the reward
 * listener's onReward, then onClosed. A second show returns false and does nothing.
 */
public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.later(() -> listener.onOpened(this), () -> listener.onClicked(this), () -> {
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(zoneId));
            }
        }, () -> listener.onClosed(this));
        return true;
    }
}
