package com.vungle.warren;

/**
 * Stand-in for Vungle's PlayAdCallback: the events of Vungle.playAd.
 */
public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdClick(String placementId);

    void onAdRewarded(String placementId);

    void onAdEnd(String placementId);

    void onError(String placementId, VungleException exception);
}
