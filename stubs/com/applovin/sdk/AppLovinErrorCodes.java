// Stand-in for the AppLovin SDK's AppLovinErrorCodes: the load error codes the callers map to names.
package com.applovin.sdk;

public final class AppLovinErrorCodes {

    public static final int NO_FILL = 204;
    public static final int INVALID_ZONE = -7;
    public static final int INVALID_AD_TOKEN = -8;
    public static final int SDK_DISABLED = -22;
    public static final int FETCH_AD_TIMEOUT = -102;
    public static final int NO_NETWORK = -103;
    public static final int INVALID_RESPONSE = -800;
    public static final int INVALID_URL = -900;

    private AppLovinErrorCodes() {
    }
}
