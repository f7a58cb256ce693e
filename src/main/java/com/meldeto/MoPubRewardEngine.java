/*
 * Rewarded-video engine backed by MoPub. When MopubRewardAdManager is not initialized, hasCache
 * records the slot and flow, reports an error, starts init and returns false. If a video for the
 * unit id is already available, it returns true after notifying the load listener. Otherwise it
 * starts a load through requestLoad and returns false. isReady points the shared manager at this
 * slot, unit and session. show publishes this engine as the manager's pendingAd before asking
 * MoPub to show.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dotc.ll.LocalLog;
import com.mopub.mobileads.MoPubRewardedVideos;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

/**
 * 负责广告加载控制
 * 广告缓存查询
 */
public class MoPubRewardEngine extends RewardAdEngine {


    public MoPubRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        super(context, config, adLoadListener, adShowListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.MOPUB_REWARD;
    }

    @Override
    public boolean hasCache(String slotId, int flow) {
        placementId = slotId;
        this.flowIndex = flow;
        // As in the IronSource engine, init is started but this call still returns false with an
        // error, so a later hasCache call is needed.
        if (!MopubRewardAdManager.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "Mopub not init");
            }
            LocalLog.d("OperateAdByEngine flow Mopub not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " mopub not init",
                    AdAction.ACTION_LOAD.toString()
            );
            MopubRewardAdManager.getInstance().init();
            return false;
        }
        // isReady has side effects even when it returns false: it overwrites placementId with the
        // slot id and sets the manager's current ad.
        if (isReady(slotId)) {
            load(getFlowConfig().getUnitId());
            return true;
        }
        // Returning false here means a load was started, not that one failed; this differs from
        // the not-initialized branch, which starts no load.
        requestLoad();
        return false;


    }

    @Override
    public boolean isReady(String adUnitId) {
        LocalLog.d("OperateAdByEngine flow Mopub isReady:");
        placementId = adUnitId;
        MopubRewardAdManager.getInstance().setCurrentAd(placementId, getFlowConfig().getUnitId(), this.sessionId);
        if (MoPubRewardedVideos.hasRewardedVideo(getFlowConfig().getUnitId())) {
            LocalLog.d("OperateAdByEngine flow Mopub isReady:true");
            return true;
        } else {
            LocalLog.d("OperateAdByEngine flow Mopub isReady:false");
            return false;
        }
    }


    /**
     * The engine is registered under its unit id before loadRewardedVideo, so load callbacks can
     * find it. startLimitTimer comes last.
     */
    private void requestLoad() {

        AdEventReporter.reportRequest(
                this.sessionId,
                getDspType().getPlatform(),
                "reward",
                placementId,
                getFlowConfig().getUnitId()
        );
        MopubRewardAdManager.getInstance().registerEngine(getFlowConfig().getUnitId(), this);
        MoPubRewardedVideos.loadRewardedVideo(getFlowConfig().getUnitId());
        MopubRewardAdManager.getInstance().startLimitTimer("MopubReward", getFlowConfig().getUnitId());
    }

    @Override
    public void show(String placementId) {
        LocalLog.d("OperateAdByEngine showAd:adUnitId" + placementId);
        this.placementId = placementId;
        // The show uses the configured unit id, while placementId keeps the slot id passed in,
        // which is also the key stored in pendingAd.
        final String adUnitId = getFlowConfig().getUnitId();
        MopubRewardAdManager.getInstance().pendingAd = new Pair<String, MoPubRewardEngine>(placementId, MoPubRewardEngine.this);
        AdEventReporter.reportShow(DspType.MOPUB_REWARD.toString());
        LocalLog.d("OperateAdByEngine showRewardedVideo:unitId" + adUnitId);
        MoPubRewardedVideos.showRewardedVideo(adUnitId);
    }

    @Override
    public void load(String adUnitId) {
        // Nothing happens without a slot id and a load listener. Unlike
        // IronSourceRewardEngine.load, only a loaded event is reported here, with no fill event.
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex,
                    DspType.MOPUB_REWARD.toString(), adUnitId
            );
        }
    }


}
