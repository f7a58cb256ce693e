package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: an ad of one placement.
 */
public interface Ad {
    String getPlacementId();
}
