/*
 * Starts Audience Network once, through a singleton. init first looks up a FACEBOOK_REWARD key in
 * the current config. Only when a key is found does it start the SDK and set initialized. The
 * reward engine checks isInitialized and calls init when it is false. A failed init leaves the
 * flag false, so the next check tries again.
 */
package com.meldeto;

import com.facebook.ads.AudienceNetworkAds;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

/**
 * Starts the Facebook SDK for reward ads with the app key of the config's FACEBOOK_REWARD entry.
 */
@LocalLogTag("FacebookRewardInitializer")
public class FacebookRewardInitializer {

    /**
     * Volatile, so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile FacebookRewardInitializer instance;
    private String appKey;
    private boolean initialized;

    public static FacebookRewardInitializer getInstance() {
        if (instance == null) {
            synchronized (FacebookRewardInitializer.class) {
                if (instance == null) {
                    instance = new FacebookRewardInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * As the managers read it: the last FACEBOOK_REWARD entry gives the key; a key read before stays.
     */
    private boolean loadConfig() {
        // The config is read on every init, so a key that arrives later can still pass.
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init Facebook Reward failed, reason: no adConfig");
            return false;
        }
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos == null || dspInfos.isEmpty()) {
            LocalLog.w("init Facebook Reward failed, reason: no dspInfo");
            return false;
        }
        // There is no break, so when several entries match, the last one sets appKey, even to
        // null.
        for (AdConfig.DspInfo dspInfo : dspInfos) {
            if (DspType.FACEBOOK_REWARD.toString().equals(dspInfo.getDspName())) {
                appKey = dspInfo.getAppKey();
            }
        }
        if (appKey == null) {
            LocalLog.w("init Facebook Reward failed, reason: no key");
            AdEventReporter.reportInitFailed(DspType.FACEBOOK_REWARD.toString(), "no_app_key");
            return false;
        }
        return true;
    }

    public void init() {
        LocalLog.d("init Facebook Reward start");
        if (!loadConfig()) {
            LocalLog.w("init Facebook Reward failed, reason: get appKey failed");
            return;
        }
        // The init start is reported only after a key has been found.
        AdEventReporter.reportInitStart("FACEBOOK");
        try {
            // Audience Network needs no key at init; the placement ids carry the app.
            AudienceNetworkAds.initialize(ComponentHolder.getContext());
            // Set only when initialize returns without throwing.
            initialized = true;
        } catch (Throwable t) {
            LocalLog.w(" init Facebook sdk failed, exception: " + t.getMessage());
            t.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
