// Stand-in for the ironSource SDK's Placement: the placement a rewarded video was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;
    private final String rewardName;

    public Placement(String placementName, String rewardName) {
        this.placementName = placementName;
        this.rewardName = rewardName;
    }

    public String getRewardName() {
        return rewardName;
    }

    @Override
    public String toString() {
        return placementName + ": " + rewardName;
    }
}
