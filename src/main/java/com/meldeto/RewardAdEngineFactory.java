/*
 * Picks the reward engine implementation for one flow by its configured network name, passing on
 * the config and the controller's wrapper listeners.
 */
package com.meldeto;

import android.content.Context;

import com.meldeto.AdConfig.AdConfigItem;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

public class RewardAdEngineFactory {

    /**
     * 创建RewardAdEngine的工厂方法
     * @param context AplicationContext
     * @param dspName 需要创建的dsp
     * @param config 对应当前dsp的配置
     * @param listener 广告回调接口
     * @param showListener 广告展示回调接口
     * @return 广告实体类
     */
    public static RewardAdEngine createRewardEngine(Context context, String dspName, AdConfigItem config, AdLoadListener listener, AdShowListener showListener) {
        // Names are matched with equals against each DspType's toString, one branch per supported
        // network, checked in order; a null name matches none of them.
        if (DspType.ADMOB_REWARD.toString().equals(dspName)){
            return new AdmobRewardAdEngine(context,config,listener, showListener);
        } else if (DspType.MOPUB_REWARD.toString().equals(dspName)) {
            return new MoPubRewardEngine(context, config, listener,showListener);
        } else if (DspType.FACEBOOK_REWARD.toString().equals(dspName)){
            return new FacebookRewardEngine(context,config,listener,showListener);
        } else if (DspType.VUNGLE_REWARD.toString().equals(dspName)){
            return new VungleRewardEngine(context,config,listener,showListener);
        } else if (DspType.UNITY_REWARD.toString().equals(dspName)){
            return new UnityRewardEngine(context,config,listener,showListener);
        } else if (DspType.IRONSOURCE_REWARD.toString().equals(dspName)){
            return new IronSourceRewardEngine(context, config, listener, showListener);
        } else if (DspType.APPLOVIN_REWARD.toString().equals(dspName)) {
            return new AppLovinRewardEngine(context, config, listener, showListener);
        } else if (DspType.ADCOLONY_REWARD.toString().equals(dspName)) {
            return new AdColonyRewardEngine(context, config, listener, showListener);
        }else if (DspType.REPOSAL_REWARD.toString().equals(dspName)) {
            return new ReposalRewardAdEngine(context, config, listener, showListener);
        } else {
            // An unknown name yields null, which RewardAdController logs before skipping to the
            // next walk position; the listeners built for this call are dropped.
            return null;
        }
    }
}
