package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's AudienceNetworkAds: the SDK's init, done at once.
 */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
