package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MoPub's SDK entry point. initializeSdk finishes later: the listener's
 * onInitializationFinished runs on the main looper.
 */
public final class MoPub {

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }
}
