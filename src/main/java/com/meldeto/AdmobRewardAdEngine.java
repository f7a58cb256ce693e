/*
 * Reward-ad engine for Admob that works through the single RewardedVideoAd owned by
 * AdmobRewardAdManager. hasCache records the slot and flow, then does one of three things. If the
 * SDK is not set up, it reports an error and starts initialization. If an ad is already loaded, it
 * announces it at once through load. Otherwise it requests one, and the manager's shared listener
 * later finds this engine by unit id and calls load or the load listener's onError. show routes
 * the later play and close events back to this engine by setting the manager's pendingCallback.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

@LocalLogTag("AdmobRewardAdEngine")
public class AdmobRewardAdEngine extends RewardAdEngine {

    public AdmobRewardAdEngine(Context context, AdConfig.AdConfigItem flowConfig, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, flowConfig, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.ADMOB_REWARD;
    }

    @Override
    public boolean hasCache(String slotId, int flow) {
        // These are stored before any check, so load and the manager's failure callback report
        // against the slot and flow of the latest hasCache call.
        placementId = slotId;
        flowIndex = flow;
        if (!AdmobRewardAdManager.getInstance().isInitialized()) {
            if (null != getLoadListener()) {
                getLoadListener().onError(slotId, "Admob not init");
            }
            LocalLog.d("OperateAdByEngine flow Admob not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " Admob not init", RewardAdEngine.AdAction.ACTION_LOAD.toString());
            // Initialization is started on the way out, but this call still returns false. A later
            // call can then find the SDK ready.
            AdmobRewardAdManager.getInstance().initialize();
            return false;
        }
        if (isReady(slotId)) {
            // An ad that is already loaded is announced synchronously, and true tells the caller
            // the cache is filled.
            load(getFlowConfig().getUnitId());
            return true;
        }
        requestRewardAd();
        return false;
    }

    @Override
    public boolean isReady(String slotId) {
        this.placementId = slotId;
        // The manager's current ad is set before the init check, so it is updated even when this
        // returns false.
        AdmobRewardAdManager.getInstance().setCurrentAd(slotId, getFlowConfig().getUnitId(), sessionId);
        if (!AdmobRewardAdManager.getInstance().isInitialized()) {
            LocalLog.d("OperateAdByEngine flow Admob not init " + " slotId:" + slotId + " flow:" + flowIndex);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flowIndex), " Admob not init", RewardAdEngine.AdAction.ACTION_ISREADY.toString());
            AdmobRewardAdManager.getInstance().initialize();
            return false;
        }
        // A null shared ad and an ad that is not loaded both count as not ready.
        if (AdmobRewardAdManager.getInstance().rewardedVideoAd == null) {
            LocalLog.w("admobRewardAdEngine isReady failed, rewardedVideoAd object is null");
            return false;
        } else {
            if (AdmobRewardAdManager.getInstance().rewardedVideoAd.isLoaded()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void requestRewardAd() {
        AdEventReporter.reportRequest(sessionId,
                getDspType().getPlatform(),
                "reward",
                placementId,
                getFlowConfig().getUnitId());
        // Registration by unit id is how the manager's loaded and failed callbacks find this
        // engine. It must happen before loadAd, or a fast callback would find no engine.
        AdmobRewardAdManager.getInstance().registerEngine(getFlowConfig().getUnitId(), this);
        AdmobRewardAdManager.getInstance().rewardedVideoAd.loadAd(getFlowConfig().getUnitId(), new AdRequest.Builder().build());
        // Starts the manager's load time limit for this unit, so a result that arrives after the
        // limit can be left without a callback.
        AdmobRewardAdManager.getInstance().startLimitTimer("AdmobReward", getFlowConfig().getUnitId());
    }

    @Override
    public void show(String slotId) {
        this.placementId = slotId;
        RewardedVideoAd rewardedVideoAd = AdmobRewardAdManager.getInstance().rewardedVideoAd;
        if (rewardedVideoAd == null) {
            LocalLog.d("admobRewardAdEngine showAd failed, rewardedVideoAd object is null");
        } else {
            AdEventReporter.reportShow(DspType.ADMOB_REWARD.toString());
            rewardedVideoAd.show();
            // pendingCallback is set after show(), and the manager's started and closed callbacks
            // read this pair. So the slot and engine from the last show receive those events.
            AdmobRewardAdManager.getInstance().pendingCallback = new Pair<String, AdmobRewardAdEngine>(slotId, this);
        }

    }

    @Override
    public void load(String unit) {
        // Without a placement id or a load listener, nothing is reported. Example: load called
        // before any hasCache or isReady leaves placementId unset, so it does nothing.
        if (!TextUtils.isEmpty(placementId) && null != getLoadListener()) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, DspType.ADMOB_REWARD.toString(),
                    unit);

        }
    }

}
