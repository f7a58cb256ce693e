package com.vungle.warren;

/**
 * Stand-in for Vungle's LoadAdCallback: the answer to Vungle.loadAd.
 */
public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
