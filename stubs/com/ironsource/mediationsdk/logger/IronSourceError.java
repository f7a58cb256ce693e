// Stand-in for the ironSource SDK's IronSourceError: an error code and message.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    /** A show was asked for while no rewarded video was available. */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 1;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
