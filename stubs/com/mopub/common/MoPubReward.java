package com.mopub.common;

/**
 * Stand-in for MoPub's MoPubReward: the label and amount a completed rewarded video grants.
 */
public final class MoPubReward {
    private final String label;
    private final int amount;

    public MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
