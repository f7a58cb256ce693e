/*
 * Runs a reward flow on AdColony through the AdColonyRewardManager singleton, keyed by the flow's
 * unit id, which serves as the zone. hasCache first checks that the SDK is started, then whether
 * the manager already holds an ad for the zone; if so it reports the ad as loaded, and if not it
 * requests one. The placementId and flowIndex recorded in hasCache, isReady and show are what load
 * later reports with.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

/**
 * Reward engine for AdColony. The manager's interstitialListener delivers the results to the
 * engine registered under the zone id, and keeps the filled ad by zone until it is shown.
 */
@LocalLogTag("AdColonyRewardEngine")
public class AdColonyRewardEngine extends RewardAdEngine {

    public AdColonyRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, config, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.ADCOLONY_REWARD;
    }

    @Override
    public boolean hasCache(String slotId, int flow) {
        // Recorded for load, which reports the slot and flow after a result arrives.
        placementId = slotId;
        flowIndex = flow;
        // When the SDK is not started, the failure goes to the load listener and to flow_error, a
        // start is begun, and the flow counts as not cached.
        if (!AdColonyRewardManager.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "AdColony not init");
            }
            LocalLog.d("OperateAdByEngine flow AdColony not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " AdColony not init", AdAction.ACTION_LOAD.toString());
            AdColonyRewardManager.getInstance().initSdk();
            return false;
        }
        if (isReady(slotId)) {
            // An ad the manager already holds is reported as loaded at once, with no new request.
            load(getFlowConfig().getUnitId());
            return true;
        }
        // With no cached ad a request is sent, and false is returned now.
        requestLoad();
        return false;
    }

    @Override
    public boolean isReady(String slotId) {
        placementId = slotId;
        // Also records this slot, zone and session at the manager as the current ad.
        AdColonyRewardManager.getInstance().setCurrentAd(slotId, getFlowConfig().getUnitId(), sessionId);
        return AdColonyRewardManager.getInstance().getInterstitial(getFlowConfig().getUnitId()) != null;
    }

    private void requestLoad() {
        AdEventReporter.reportRequest(sessionId, getDspType().getPlatform(), "reward", placementId, getFlowConfig().getUnitId());
        // The engine is registered before the request so that the manager's listener can find it
        // by zone.
        AdColonyRewardManager.getInstance().registerEngine(getFlowConfig().getUnitId(), this);
        AdColony.requestInterstitial(getFlowConfig().getUnitId(), AdColonyRewardManager.getInstance().interstitialListener);
        AdColonyRewardManager.getInstance().startLimitTimer("AdColonyReward", getFlowConfig().getUnitId());
    }

    @Override
    public void show(String slotId) {
        placementId = slotId;
        // The manager's open, click and close callbacks find the engine by zone; showing keeps the
        // reload after the close from reaching it as a load result.
        showing = true;
        AdColonyRewardManager.getInstance().registerEngine(getFlowConfig().getUnitId(), this);
        AdColonyInterstitial interstitial = AdColonyRewardManager.getInstance().getInterstitial(getFlowConfig().getUnitId());
        // With no ad for the zone, show only logs; no listener is called here.
        if (interstitial == null) {
            LocalLog.d("AdColonyRewardEngine showAd failed, no ad for zone " + getFlowConfig().getUnitId());
        } else {
            AdEventReporter.reportShow(getDspType().toString());
            interstitial.show();
        }
    }

    @Override
    public void load(String unitId) {
        // Reports only after a slot has been recorded and when a load listener exists. The flow
        // reported is the one hasCache last recorded.
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, getDspType().toString(), unitId);
        }
    }
}
