// Stand-in for the AppLovin SDK's AppLovinAd: one received ad of a zone.
package com.applovin.sdk;

public class AppLovinAd {

    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
