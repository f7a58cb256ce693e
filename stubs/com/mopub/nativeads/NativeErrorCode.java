package com.mopub.nativeads;

/**
 * Stand-in for MoPub's NativeErrorCode: a native request for an empty unit id gets NETWORK_NO_FILL.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
