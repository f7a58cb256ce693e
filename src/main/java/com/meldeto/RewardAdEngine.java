/*
 * Abstract base for reward ad network adapters. It holds the flow config and the load and show
 * listeners given at construction. RewardAdController supplies these as wrappers that advance its
 * walk on load errors and forward show events. The controller drives subclasses through isReady,
 * show and hasCache.
 */
package com.meldeto;

import android.content.Context;

import com.meldeto.AdConfig.AdConfigItem;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

public abstract class RewardAdEngine {

    private Context context;
    /**
     * 用于保存配置
     */
    private AdConfigItem flowConfig;
    private AdLoadListener loadListener;
    private AdShowListener showListener;
    public String placementId;
    public String sessionId;
    /**
     * flowIndex starts at -1 and showing at false; nothing in this base class changes either
     * afterwards.
     */
    public int flowIndex = -1;
    public boolean showing;


    public RewardAdEngine(Context context, AdConfigItem flowConfig, AdLoadListener listener, AdShowListener showListener) {
        this.context = context;
        this.flowConfig = flowConfig;
        this.loadListener = listener;
        this.showListener = showListener;
        // A new id for each engine instance, separate from the per-slot session kept in
        // LearnIndexStore.
        this.sessionId = AdUtils.generateUuid();
        this.showing = false;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract DspType getDspType();

    public AdConfigItem getFlowConfig() {
        return flowConfig;
    }

    public AdLoadListener getLoadListener() {
        return loadListener;
    }

    public AdShowListener getShowListener() {
        return showListener;
    }

    /**
     * 广告是否可用
     *
     * @param key 所获取缓存广告的key
     */
    public abstract boolean isReady(String key);

    /**
     * 是否有缓存的对应key值的广告
     *
     * @param key 所获取缓存广告的key
     */
    public abstract boolean hasCache(String key, int flow);

    /**
     * 展示广告
     *
     * @param key 所获取缓存广告的key
     */
    public abstract void show(String key);

    /**
     * 加载广告
     *
     * @param key 所加载广告的key
     */
    public abstract void load(String key);

    /**
     * 不同的广告行为动作
     */
    public enum AdAction {
        /**
         * tryFlow dispatches on these: a load checks the cache, while a ready check and a show
         * both need isReady.
         */
        ACTION_LOAD,
        ACTION_ISREADY,
        ACTION_SHOW
    }

}
