/*
 * Abstract base for banner ad loaders. Each instance keeps the context and config item it was
 * built with, plus a request id created in the constructor. Subclasses supply loadAd, which
 * reports back through BannerAdListener, and getDspType.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.dotc.ll.LocalLogTag;

import mobi.android.base.BannerAdData;
import mobi.android.base.DspType;

public abstract class BannerAdController {

    protected Context context;
    private AdConfig.AdConfigItem adConfig;
    protected String requestId;


    public BannerAdController(Context context, AdConfig.AdConfigItem config) {
        this.context = context;
        this.adConfig = config;
        requestId = AdUtils.generateUuid();
    }

    protected Context getContext() {
        return context;
    }

    protected AdConfig.AdConfigItem getConfig() {
        return adConfig;
    }

    /**
     * A new id is made only if requestId has been set to null or empty since construction;
     * otherwise every call returns the same id.
     */
    public String getRequestId() {
        if (TextUtils.isEmpty(requestId)) {
            requestId = AdUtils.generateUuid();
        }
        return requestId;
    }

    public abstract void loadAd(String slotId, final BannerAdListener adListener);

    public abstract DspType getDspType();

    @LocalLogTag("BannerAdController")
    public interface BannerAdListener {
        void onError(String errorMsg);

        void onLoaded(BannerAdData bannerAdData);

        void onClicked();

        void onDismissed();
    }
}
