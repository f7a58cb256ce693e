/*
 * Rewarded-video engine backed by the IronSource SDK. hasCache records the slot and flow index and
 * reports a request. If the shared IronSourceRewardManager is not initialized, it fails at once
 * and starts SDK init. Otherwise it asks isReady and, when a video is available, calls load to
 * notify the load listener. isReady also points the manager at this slot, unit and session, and
 * registers this engine under its unit id when nothing is available. show hands this engine to the
 * manager as pendingAd so the SDK's callbacks can reach its show listener.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dotc.ll.LocalLog;
import com.ironsource.mediationsdk.IronSource;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

/**
 * 负责广告加载控制
 * 广告缓存查询
 */
public class IronSourceRewardEngine extends RewardAdEngine {


    public IronSourceRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        super(context, config, adLoadListener, adShowListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.IRONSOURCE_REWARD;
    }

    @Override
    public boolean hasCache(String slotId, int flow) {
        placementId = slotId;
        this.flowIndex = flow;
        AdEventReporter.reportRequest(
                sessionId,
                getDspType().getPlatform(),
                "reward",
                this.placementId,
                getFlowConfig().getUnitId()
        );
        LocalLog.d("IronSourceRewardAdEngine loadAd slotId:" + slotId);
        // The listener gets an error and false is returned even though init is started here, so a
        // later hasCache call is needed before this flow can succeed.
        if (!IronSourceRewardManager.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "IronSource not init");
            }
            LocalLog.d("OperateAdByEngine flow IronSource not init " + " slotId:" + slotId+" flow:"+flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " IronSource not init",
                    AdAction.ACTION_LOAD.toString()
            );
            IronSourceRewardManager.getInstance().init();
            return false;
        }
        if (isReady(slotId)) {
            // load receives the configured unit id, not the slot id; placementId still holds the
            // slot id that isReady just stored.
            load(getFlowConfig().getUnitId());
            LocalLog.d("OperateAdByEngine flow Unity isReady true "+" flow:"+flow);
            return true;
        }
        
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onError(this.placementId, "not ready");
        }
        return false;
    }


    @Override
    public boolean isReady(String adUnitId) {
        placementId = adUnitId;
        IronSourceRewardManager.getInstance().setCurrentAd(placementId, getFlowConfig().getUnitId(), this.sessionId);
        if (IronSource.isRewardedVideoAvailable()) {
            return true;
        } else {
            if (getLoadListener() != null) {
                IronSourceRewardManager.getInstance().registerEngine(getFlowConfig().getUnitId(), this);
            }
            return false;
        }
    }

    @Override
    public void show(String placementId) {
        this.placementId = placementId;
        // The slot id and engine must be in the manager before showRewardedVideo, because the
        // open, close and failure callbacks look up the show listener and slot id through
        // pendingAd.
        IronSourceRewardManager.getInstance().pendingAd = new Pair<String, IronSourceRewardEngine>(placementId, IronSourceRewardEngine.this);
        AdEventReporter.reportShow(DspType.IRONSOURCE_REWARD.toString());
        IronSource.showRewardedVideo(getFlowConfig().getUnitId());
    }


    @Override
    public void load(String adUnitId) {
        // Nothing is reported without a recorded placement id and a load listener; otherwise both
        // a loaded event and a fill event go out for the unit id passed in.
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex,
                    getDspType().toString(), adUnitId
            );
            AdEventReporter.reportFill(
                    sessionId,
                    getDspType().getPlatform(),
                    "reward",
                    this.placementId,
                    adUnitId
            );
        }
    }
}
