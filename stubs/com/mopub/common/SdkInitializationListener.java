package com.mopub.common;

/**
 * Stand-in for MoPub's SdkInitializationListener, called when initializeSdk has finished.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
