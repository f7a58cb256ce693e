/*
 * Runs one Reposal rewarded flow entry. hasCache decides whether the ad can be reported loaded at
 * once, whether a load must start through ReposalRewardAdManager, or whether it must fail because
 * the SDK is not initialized. A delayed result comes back through the manager's shared
 * loadListener, which finds this engine by unit id and calls load. load then reports onLoad for
 * the placementId stored earlier. show plays the ad and maps Reposal play events onto the show
 * listener.
 */
package com.meldeto;

import ad.com.rewardsdk.Reposal;
import ad.com.rewardsdk.listener.AdPlayListener;

import android.content.Context;
import android.text.TextUtils;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

@LocalLogTag("ReposalRewardAdEngine")
public class ReposalRewardAdEngine extends RewardAdEngine {

    private String showSessionId;

    public ReposalRewardAdEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, config, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.REPOSAL_REWARD;
    }

    /**
     * Returns true only when Reposal.isReady reports the flow's unit ready. false means either an
     * error was already sent or a load was started. For example, hasCache("s1", 2) with the SDK
     * ready and nothing loaded stores "s1" and flow 2, then starts a load and returns false. A
     * later success reports flow 2 loaded for "s1".
     */
    @Override
    public boolean hasCache(String slotId, int flow) {
        this.placementId = slotId;
        this.flowIndex = flow;
        if (!ReposalRewardAdManager.getInstance().isSdkReady()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId,"Reposal not init");
            }
            LocalLog.d("OperateAdByEngine flow Reposal not init  slotId:" + slotId + " flow:" + flow);
            // The caller gets the error callback and false, and init starts so that a later call
            // may find the SDK ready.
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " Reposal not init", RewardAdEngine.AdAction.ACTION_LOAD.toString());
            ReposalRewardAdManager.getInstance().init();
            return false;
        }
        if (isReady(slotId)) {
            load(getFlowConfig().getUnitId());
            return true;
        } else {
            requestLoad();
        }
        return false;
    }


    @Override
    public boolean isReady(String slotId) {
        this.placementId = slotId;
        // Besides checking readiness, this passes the slot, unit and showSessionId to the manager's
        // setCurrentAd.
        ReposalRewardAdManager.getInstance().setCurrentAd(slotId, getFlowConfig().getUnitId(), showSessionId);
        boolean hasCache = Reposal.isReady(getFlowConfig().getUnitId());
        if (hasCache) {
            return true;
        } else {
            return false;
        }
    }


    private void requestLoad() {
        AdEventReporter.reportRequest( showSessionId,getDspType().getPlatform(), "reward", placementId, getFlowConfig().getUnitId());
        // Registering under the unit id before loadAd lets the manager's loadListener find this
        // engine when the result arrives. The limit timer starts after the request.
        ReposalRewardAdManager.getInstance().registerEngine(getFlowConfig().getUnitId(), this);
        Reposal.loadAd(getFlowConfig().getUnitId(), ReposalRewardAdManager.getInstance().loadListener);
        ReposalRewardAdManager.getInstance().startLimitTimer("ReposalReward",getFlowConfig().getUnitId());
    }

    @Override
    public void show(final String slotId) {
        this.placementId = slotId;
        final String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportShow( DspType.REPOSAL_REWARD.toString());
        // onAdStart drops this engine from the manager even when there is no show listener.
        // onAdEnd reports a CTA click before the finish and passes success as the reward flag.
        Reposal.playAd(unitId, new AdPlayListener() {
            @Override
            public void onAdStart(String uid) {
                LocalLog.d("on reposal ad show start");
                if (getShowListener() != null) {
                    getShowListener().onStart(slotId);

                    // showSessionId is only created when a show listener exists. Until then it is
                    // null, and it is also passed to later load requests and to setCurrentAd.
                    showSessionId = AdUtils.generateUuid();
                    AdEventReporter.reportShowStart(slotId, DspType.REPOSAL_REWARD.toString(), uid,showSessionId);
                    AdEventReporter.reportImpression(ReposalRewardAdManager.getInstance().getRequestId(),
                            DspType.REPOSAL_REWARD.getPlatform(), "reward", placementId, getFlowConfig().getUnitId(), null,null,null);
                }

                ReposalRewardAdManager.getInstance().removeEngine(unitId);
            }

            @Override
            public void onAdEnd(String uid, boolean success, boolean isCTAClicked) {
                LocalLog.d("on reposal ad show finished ,completed: " + success + "  isCTAClicked: " + isCTAClicked);
                if (getShowListener() != null) {
                    if (isCTAClicked) {
                        getShowListener().onClick(slotId);
                    }
                    getShowListener().onFinish(slotId, success);
                    AdEventReporter.reportFinish(slotId, success, DspType.REPOSAL_REWARD.toString(), uid);
                }
            }

            @Override
            public void onError(String uid, Throwable throwable) {
                LocalLog.d("on reposal ad show error");
                if (getShowListener() != null) {
                    getShowListener().onError(slotId, "show ad failed");
                }
            }
        });
    }

    @Override
    public void load(String unitId) {
        // Nothing is reported while placementId is empty or there is no load listener. The unitId
        // argument only goes into the loaded report.
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, DspType.REPOSAL_REWARD.toString(), unitId);
        }
    }
}
