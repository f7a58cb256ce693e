/*
 * Base class for native ad network adapters. The factory builds one per flow from that flow's
 * config item, and the flow loader calls loadAd once, then reacts through the listener: onError
 * moves the walk to the next flow and onLoaded ends it.
 */
package com.meldeto;

import android.content.Context;

import com.meldeto.AdConfig.AdConfigItem;

import mobi.android.base.DspType;
import mobi.android.base.NativeAdData;
import mobi.android.base.NativeAdViewBinder;

public abstract class NativeAdEngine {

    protected Context context;
    private AdConfigItem flowConfig;
    protected String sessionId;


    public NativeAdEngine(Context context, AdConfigItem flowConfig) {
        this.context = context;
        this.flowConfig = flowConfig;
        // A fresh id for each engine instance, separate from the session the flow loader generates
        // for each request.
        sessionId = AdUtils.generateUuid();

    }

    protected abstract DspType getDspType();

    protected AdConfigItem getFlowConfig() {
        return flowConfig;
    }

    public abstract void loadAd(String adUnitId, int flowIndex, NativeAdViewBinder binder, NativeAdEngineListener nativeAdEngineListener);

    /**
     * native广告的各种回调接口
     */
    public interface NativeAdEngineListener {

        /**
         * 广告展示
         */
        void onOpened();

        /**
         * 广告被点击
         */
        void onClicked();

        /**
         * 广告加载失败
         *
         * @param errorMsg 失败信息
         */
        void onError(String errorMsg);

        /**
         * 广告加载完成
         */
        void onLoaded(NativeAdData nativeBean);
    }

}
