package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: the common type of its ad objects, handed back in
 * their listeners.
 */
public interface Ad {
}
