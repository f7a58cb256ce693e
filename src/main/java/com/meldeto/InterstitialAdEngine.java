/*
 * Base of a network's interstitial loader. It holds the context and the flow's config. Subclasses
 * give the network type and loadAd, and report through InterstitialAdListener2, which covers the
 * load result and the later click, show and dismiss events.
 */
package com.meldeto;

import android.content.Context;

import com.meldeto.AdConfig.AdConfigItem;

import mobi.android.base.DspType;
import mobi.android.base.InterstitialAdData;

/**
 * Base for one network's interstitial loader, built with the context and the flow's config.
 */
public abstract class InterstitialAdEngine {

    protected Context context;
    /**
     * Private; subclasses reach it through getFlowConfig.
     */
    private AdConfigItem flowConfig;

    public InterstitialAdEngine(Context context, AdConfigItem flowConfig) {
        this.context = context;
        this.flowConfig = flowConfig;
    }

    protected Context getContext() {
        return context;
    }

    protected AdConfigItem getFlowConfig() {
        return flowConfig;
    }

    protected abstract DspType getDspType();

    public abstract void loadAd(String slotId, InterstitialAdListener2 listener);

    /**
     * Has callbacks for the load outcome (loaded or error) and for the shown ad (click, shown,
     * dismissed).
     */
    public interface InterstitialAdListener2 {
        void onLoaded(InterstitialAdData interstitialAdData);

        void onError(String errorMsg);

        void onClicked();

        void onShown();

        void onDismissed();
    }
}
