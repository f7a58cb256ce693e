package com.vungle.warren;

/**
 * Stand-in for Vungle's InitCallback: the answer to Vungle.init.
 */
public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
