package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, built by its Builder. It carries nothing; the ad
 * object that loads it decides the answer from its unit id.
 */
public final class AdRequest {
    /** The load error code for a request without an ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
