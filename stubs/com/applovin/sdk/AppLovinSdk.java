// Stand-in for the AppLovin SDK's AppLovinSdk: one instance per app, holding the ad service.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();
    private boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Starts the SDK; there is no listener, the SDK is usable at once. */
    public static void initializeSdk(Context context) {
        getInstance(context).initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
