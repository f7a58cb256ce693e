/*
 * Singleton that reads the Vungle app key from the ad config and starts the Vungle SDK with it.
 * VungleRewardEngine.hasCache reads isInitialized and calls init whenever it sees false. Each init
 * reads the config anew and calls Vungle.init again. Only the success callback sets initialized,
 * and nothing resets it, while errors and exceptions are just logged and reported.
 */
package com.meldeto;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleException;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

/**
 * Starts the Vungle SDK for reward ads with the app key of the config's VUNGLE_REWARD entry.
 */
@LocalLogTag("VungleRewardInitializer")
public class VungleRewardInitializer {

    /**
     * volatile, as the double-checked locking in getInstance requires.
     */
    private static volatile VungleRewardInitializer instance;
    private String appKey;
    private boolean initialized;

    public static VungleRewardInitializer getInstance() {
        if (instance == null) {
            synchronized (VungleRewardInitializer.class) {
                if (instance == null) {
                    instance = new VungleRewardInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * As the managers read it: the last VUNGLE_REWARD entry gives the key; a key read before stays.
     */
    private boolean loadConfig() {
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init Vungle Reward failed, reason: no adConfig");
            return false;
        }
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos == null || dspInfos.isEmpty()) {
            LocalLog.w("init Vungle Reward failed, reason: no dspInfo");
            return false;
        }
        for (AdConfig.DspInfo dspInfo : dspInfos) {
            // No break, so the last entry named "VungleReward" sets the key.
            if (DspType.VUNGLE_REWARD.toString().equals(dspInfo.getDspName())) {
                appKey = dspInfo.getAppKey();
            }
        }
        if (appKey == null) {
            LocalLog.w("init Vungle Reward failed, reason: no key");
            AdEventReporter.reportInitFailed(DspType.VUNGLE_REWARD.toString(), "no_app_key");
            return false;
        }
        return true;
    }

    public void init() {
        LocalLog.d("init Vungle Reward start");
        if (!loadConfig()) {
            LocalLog.w("init Vungle Reward failed, reason: get appKey failed");
            return;
        }
        // The start is reported under "VUNGLE", and failures under the config name "VungleReward".
        AdEventReporter.reportInitStart("VUNGLE");
        // A synchronous throw from Vungle.init is caught and logged, and the flag stays false.
        try {
            Vungle.init(appKey, ComponentHolder.getContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    LocalLog.d("init Vungle Reward success");
                    // Set only here. After an error the next hasCache call starts init again.
                    initialized = true;
                }

                @Override
                public void onError(VungleException exception) {
                    LocalLog.w("init Vungle Reward failed: " + exception.getLocalizedMessage());
                    AdEventReporter.reportInitFailed(DspType.VUNGLE_REWARD.toString(), exception.getLocalizedMessage());
                }
            });
        } catch (Throwable t) {
            LocalLog.w(" init Vungle sdk failed, exception: " + t.getMessage());
            t.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
