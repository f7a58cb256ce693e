/*
 * Runs Vungle rewarded ads for one reward flow with the same steps as the Unity engine. hasCache
 * starts the SDK if needed, then reports a playable ad through load or starts Vungle.loadAd, whose
 * success also ends in load. show plays the flow's unit. The rewarded field carries the reward
 * event of the current play to its end event, and the end event reports it to the show listener.
 * placementId holds the slot of the most recent hasCache, isReady or show call.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleException;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

/**
 * Reward engine for Vungle. The SDK keeps loaded ads by placement, and each call gets its own
 * callback.
 */
@LocalLogTag("VungleRewardEngine")
public class VungleRewardEngine extends RewardAdEngine {

    /**
     * Set by the rewarded event, read when the ad ends.
     */
    private boolean rewarded;

    public VungleRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, config, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.VUNGLE_REWARD;
    }

    @Override
    public boolean hasCache(String slotId, int flow) {
        placementId = slotId;
        flowIndex = flow;
        // When the SDK is not started, this call reports an error, starts init and returns false
        // without waiting. A later call succeeds only after the init callback has set the flag.
        if (!VungleRewardInitializer.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "Vungle not init");
            }
            LocalLog.d("OperateAdByEngine flow Vungle not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " Vungle not init", AdAction.ACTION_LOAD.toString());
            VungleRewardInitializer.getInstance().init();
            return false;
        }
        // A playable ad is reported at once and the method returns true. Otherwise the
        // asynchronous load reports its result later, and the method returns false.
        if (isReady(slotId)) {
            load(getFlowConfig().getUnitId());
            return true;
        }
        requestLoad();
        return false;
    }

    @Override
    public boolean isReady(String slotId) {
        placementId = slotId;
        // Vungle is asked by the flow's unit id, and the slot id is only kept for reporting.
        return Vungle.canPlayAd(getFlowConfig().getUnitId());
    }

    private void requestLoad() {
        final String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportRequest(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
        Vungle.loadAd(unitId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                AdEventReporter.reportFill(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
                // A successful load goes through load, just as the cached path in hasCache does.
                load(unitId);
            }

            @Override
            public void onError(String id, VungleException exception) {
                // The exception's localized message is both the reported reason and the listener's
                // error text.
                String message = exception.getLocalizedMessage();
                LocalLog.d("Vungle reward ad load failed: " + message);
                AdEventReporter.reportLoadFailed(sessionId, getDspType().getPlatform(), "reward", placementId, unitId, message);
                if (getLoadListener() != null) {
                    getLoadListener().onError(placementId, message);
                }
            }
        });
    }

    @Override
    public void show(final String slotId) {
        placementId = slotId;
        final String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportShow(getDspType().toString());
        // The callbacks report the captured slotId, so later calls that change placementId do not
        // affect this play.
        Vungle.playAd(unitId, new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                if (getShowListener() != null) {
                    getShowListener().onStart(slotId);
                    AdEventReporter.reportImpression(sessionId, getDspType().getPlatform(), "reward", slotId, unitId, null, null, null);
                }
            }

            @Override
            public void onAdClick(String id) {
                if (getShowListener() != null) {
                    getShowListener().onClick(slotId);
                    AdEventReporter.reportClick(sessionId, getDspType().getPlatform(), "reward", slotId, unitId, null, null, null);
                }
            }

            @Override
            public void onAdRewarded(String id) {
                // The reward arrives as its own event before the end event. Only the flag is kept
                // here, and onAdEnd reports it.
                rewarded = true;
            }

            @Override
            public void onAdEnd(String id) {
                if (getShowListener() != null) {
                    getShowListener().onFinish(slotId, rewarded);
                    AdEventReporter.reportFinish(slotId, rewarded, getDspType().toString(), unitId);
                }
                // The flag is cleared after each end, so the next play starts unrewarded unless
                // its own reward event arrives.
                rewarded = false;
            }

            @Override
            public void onError(String id, VungleException exception) {
                if (getShowListener() != null) {
                    getShowListener().onError(slotId, "show ad failed");
                }
            }
        });
    }

    @Override
    public void load(String unitId) {
        // No report is made without a non-empty placementId and a load listener.
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, getDspType().toString(), unitId);
        }
    }
}
