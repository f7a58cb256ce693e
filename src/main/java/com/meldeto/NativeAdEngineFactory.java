/*
 * Turns a flow's configured network name into a native engine instance for that flow.
 */
package com.meldeto;

import android.content.Context;

import com.meldeto.AdConfig.AdConfigItem;
import com.dotc.ll.LocalLog;

import mobi.android.base.DspType;

public class NativeAdEngineFactory {

    /**
     * 创建native广告实体类
     *
     * @param context    applicationContext
     * @param dspName    需要创建的dsp
     * @param configItem 对应当前dsp的配置
     * @return NativeAdEngine
     */
    public static NativeAdEngine createEngine(Context context, String dspName, AdConfigItem configItem) {
        LocalLog.d("create native AdEngine "+dspName);
        // Names are compared with equals against each DspType's toString. A null or unmatched name
        // falls to the last branch and returns null, which the flow loader reports as an unknown
        // network and skips past.
        if (DspType.FACEBOOK_NATIVE.toString().equals(dspName)){
            return new FacebookNativeEngine(context, configItem);
        } else if (DspType.ADMOB_NATIVE.toString().equals(dspName)){
            return new AdmobInterstitialAdEngine(context, configItem);
        } else if (DspType.MOPUB_NATIVE.toString().equals(dspName)) {
            return new MoPubNativeEngine(context, configItem);
        } else {
            return null;
        }
    }
}
