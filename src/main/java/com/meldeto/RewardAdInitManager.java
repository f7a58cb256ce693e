/*
 * Prepares the reward ad networks once the ad config is available. In learning mode it first
 * resets the learning index of every configured slot. It then walks the configured network entries
 * and starts each supported reward SDK whose entry has a non-empty app key. Each SDK call is
 * guarded by its own initialized or ready check, so repeated init calls skip SDKs those checks
 * already report as started.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.meldeto.AdConfig.DspInfo;
import com.meldeto.AdConfig.SlotConfig;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.DspType;

@LocalLogTag("RewardAdInitManager")
public class RewardAdInitManager {
    public static void init(Context context){
        LocalLog.d("initRewardAdSdk begin");
        AdConfig adConfig = AdConfigManager.getConfig();
        // Without a config nothing is reset or started, and nothing here retries later.
        if (adConfig == null) {
            LocalLog.w("init Mopub Reward failed, reason: no adConfig");
            return;
        }
        // The reset needs a non-null context even though the context is not passed to
        // LearnIndexStore. With a null context the stored indexes are kept, and the networks are
        // still initialized.
        if (adConfig.isLearningMode() && context != null) {
            LocalLog.w("init learn index, reset allSlot index");
            List<SlotConfig> configs = adConfig.getSlotConfigs();
            // Every slot in the config is reset, including disabled ones, so all learning walks
            // start again from the reset index.
            for (SlotConfig slotConfig : configs) {
                LearnIndexStore.resetLearnIndex(slotConfig.getAdUnitId());
            }
        }
        List<DspInfo> configs = adConfig.getDspInfos();
        // The checks are independent ifs, so each entry is tested against every network type. A
        // network listed twice is skipped the second time by its initialized guard.
        for (DspInfo dspInfo:configs){

            //init mopub reward ad
            if (DspType.MOPUB_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if (!MopubRewardAdManager.getInstance().isInitialized()){
                    MopubRewardAdManager.getInstance().init();
                }
            }
            //init admob reward ad
            if (DspType.ADMOB_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if(!AdmobRewardAdManager.getInstance().isInitialized()){
                    AdmobRewardAdManager.getInstance().initialize();
                }
            }
            //init facebook reward ad
            if (DspType.FACEBOOK_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if (!FacebookRewardInitializer.getInstance().isInitialized()) {
                    FacebookRewardInitializer.getInstance().init();
                }
            }
            //init vungle reward ad
            if (DspType.VUNGLE_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if(!VungleRewardInitializer.getInstance().isInitialized()) {
                    VungleRewardInitializer.getInstance().init();
                }
            }
            //init unity reward ad
            if (DspType.UNITY_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if(!UnityRewardInitializer.getInstance().isInitialized()) {
                    UnityRewardInitializer.getInstance().init();
                }
            }
            //init ironsource reward ad
            if (DspType.IRONSOURCE_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())) {
                if (!IronSourceRewardManager.getInstance().isInitialized()) {
                    IronSourceRewardManager.getInstance().init();
                }
            }
            //init applovin reward ad
            if (DspType.APPLOVIN_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if(!AppLovinRewardInitializer.getInstance().isInitialized()) {
                    AppLovinRewardInitializer.getInstance().init();
                }
            }
            //init adcolony reward ad
            if (DspType.ADCOLONY_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                // AdColony is started through initSdk, and Reposal below is guarded by isSdkReady
                // instead of an initialized flag.
                if (!AdColonyRewardManager.getInstance().isInitialized()) {
                    AdColonyRewardManager.getInstance().initSdk();
                }
            }
            //init reposal reward ad
            if (DspType.REPOSAL_REWARD.toString().equals(dspInfo.getDspName()) && !TextUtils.isEmpty(dspInfo.getAppKey())){
                if (!ReposalRewardAdManager.getInstance().isSdkReady()) {
                    ReposalRewardAdManager.getInstance().init();
                }
            }
        }

    }
}
