// Stand-in for the AdColony SDK's AdColonyReward: the reward a shown zone earned.
package com.adcolony.sdk;

public class AdColonyReward {

    private final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
