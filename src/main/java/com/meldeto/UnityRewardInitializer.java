/*
 * Singleton that reads the Unity app key from the ad config and starts the Unity Ads SDK with it.
 * UnityRewardEngine.hasCache checks isInitialized and calls init whenever it sees false. Each init
 * call reads the config again and calls UnityAds.initialize again. Only the SDK's success callback
 * sets initialized, and nothing resets it. Failures are only logged and reported.
 */
package com.meldeto;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

/**
 * Starts the Unity SDK for reward ads with the app key of the config's UNITY_REWARD entry.
 */
@LocalLogTag("UnityRewardInitializer")
public class UnityRewardInitializer {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UnityRewardInitializer instance;
    private String appKey;
    private boolean initialized;

    public static UnityRewardInitializer getInstance() {
        if (instance == null) {
            synchronized (UnityRewardInitializer.class) {
                if (instance == null) {
                    instance = new UnityRewardInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * As the managers read it: the last UNITY_REWARD entry gives the key; a key read before stays.
     */
    private boolean loadConfig() {
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init Unity Reward failed, reason: no adConfig");
            return false;
        }
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos == null || dspInfos.isEmpty()) {
            LocalLog.w("init Unity Reward failed, reason: no dspInfo");
            return false;
        }
        for (AdConfig.DspInfo dspInfo : dspInfos) {
            // The loop has no break, so when several entries match the name "UnityReward", the
            // last one sets the key.
            if (DspType.UNITY_REWARD.toString().equals(dspInfo.getDspName())) {
                appKey = dspInfo.getAppKey();
            }
        }
        if (appKey == null) {
            LocalLog.w("init Unity Reward failed, reason: no key");
            AdEventReporter.reportInitFailed(DspType.UNITY_REWARD.toString(), "no_app_key");
            return false;
        }
        return true;
    }

    public void init() {
        LocalLog.d("init Unity Reward start");
        if (!loadConfig()) {
            LocalLog.w("init Unity Reward failed, reason: get appKey failed");
            return;
        }
        // The start is reported under "UNITY", while the failure reports use the config name
        // "UnityReward".
        AdEventReporter.reportInitStart("UNITY");
        // Anything thrown synchronously by initialize is caught, logged and printed, and
        // initialized stays false.
        try {
            UnityAds.initialize(ComponentHolder.getContext(), appKey, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    LocalLog.d("init Unity Reward success");
                    // This is the only place the flag is set. A failed initialization leaves it
                    // false, so the next hasCache call triggers init again.
                    initialized = true;
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    LocalLog.w("init Unity Reward failed: " + error + " " + message);
                    AdEventReporter.reportInitFailed(DspType.UNITY_REWARD.toString(), message);
                }
            });
        } catch (Throwable t) {
            LocalLog.w(" init Unity sdk failed, exception: " + t.getMessage());
            t.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
