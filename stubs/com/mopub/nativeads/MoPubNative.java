package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for MoPub's MoPubNative loader. makeRequest answers on the main looper: onNativeLoad
 * with a NativeAd for a unit id, onNativeFail(NETWORK_NO_FILL) for an empty one.
 */
public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer adRenderer) {
        renderer = adRenderer;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            } else {
                listener.onNativeLoad(new NativeAd(adUnitId));
            }
        });
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
