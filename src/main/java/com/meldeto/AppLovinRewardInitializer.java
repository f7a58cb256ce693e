package com.meldeto;

import com.applovin.sdk.AppLovinSdk;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

/**
 * Starts the AppLovin SDK for reward ads with the app key of the config's APPLOVIN_REWARD entry.
 */
@LocalLogTag("AppLovinRewardInitializer")
public class AppLovinRewardInitializer {

    private static volatile AppLovinRewardInitializer instance;
    private String appKey;
    private boolean initialized;

    public static AppLovinRewardInitializer getInstance() {
        if (instance == null) {
            synchronized (AppLovinRewardInitializer.class) {
                if (instance == null) {
                    instance = new AppLovinRewardInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * As the managers read it: the last APPLOVIN_REWARD entry gives the key; a key read before stays.
     */
    private boolean loadConfig() {
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init AppLovin Reward failed, reason: no adConfig");
            return false;
        }
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos == null || dspInfos.isEmpty()) {
            LocalLog.w("init AppLovin Reward failed, reason: no dspInfo");
            return false;
        }
        for (AdConfig.DspInfo dspInfo : dspInfos) {
            if (DspType.APPLOVIN_REWARD.toString().equals(dspInfo.getDspName())) {
                appKey = dspInfo.getAppKey();
            }
        }
        if (appKey == null) {
            LocalLog.w("init AppLovin Reward failed, reason: no key");
            AdEventReporter.reportInitFailed(DspType.APPLOVIN_REWARD.toString(), "no_app_key");
            return false;
        }
        return true;
    }

    public void init() {
        LocalLog.d("init AppLovin Reward start");
        if (!loadConfig()) {
            LocalLog.w("init AppLovin Reward failed, reason: get appKey failed");
            return;
        }
        AdEventReporter.reportInitStart("APPLOVIN");
        try {
            // The SDK reads its key from the app's manifest; the config's key gates the start.
            AppLovinSdk.initializeSdk(ComponentHolder.getContext());
            initialized = true;
        } catch (Throwable t) {
            LocalLog.w(" init AppLovin sdk failed, exception: " + t.getMessage());
            t.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
