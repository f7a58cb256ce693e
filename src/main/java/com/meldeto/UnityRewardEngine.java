/*
 * Runs Unity rewarded ads for one reward flow. hasCache checks that the SDK is started and then
 * takes one of two paths. If an ad is ready, it reports it at once through load. Otherwise it
 * starts an SDK load whose success also ends in load. show plays the flow's unit and passes start,
 * click, failure and finish events to the show listener, reporting most of them to AdEventReporter
 * as well. hasCache, isReady and show store their slot in placementId, and the load callbacks read
 * that field later, so the slot of the most recent call is the one they report.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

/**
 * Reward engine for Unity Ads. The SDK keeps loaded ads by placement, and each call gets its own
 * listener.
 */
@LocalLogTag("UnityRewardEngine")
public class UnityRewardEngine extends RewardAdEngine {

    public UnityRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, config, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.UNITY_REWARD;
    }

    @Override
    public boolean hasCache(String slotId, int flow) {
        // Both values are stored so that load and the asynchronous load callbacks can report this
        // slot and flow position after this call has returned.
        placementId = slotId;
        flowIndex = flow;
        // Initialization is only started here and is never waited for. isInitialized turns true
        // only once the SDK's completion callback runs, so this call returns false and the caller
        // must call again later.
        if (!UnityRewardInitializer.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "Unity not init");
            }
            LocalLog.d("OperateAdByEngine flow Unity not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " Unity not init", AdAction.ACTION_LOAD.toString());
            UnityRewardInitializer.getInstance().init();
            return false;
        }
        // A ready ad is reported synchronously and the method returns true. Otherwise requestLoad
        // gives its result later through the load listener, and the method returns false.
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
        // Readiness is looked up by the flow's unit id. The slot id is only stored for reporting.
        return UnityAds.isReady(getFlowConfig().getUnitId());
    }

    private void requestLoad() {
        final String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportRequest(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
        // On success the callback calls load, so a freshly loaded ad and an already cached one
        // notify the app the same way. On failure the enum name of the error is the message.
        UnityAds.load(unitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String id) {
                AdEventReporter.reportFill(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
                load(unitId);
            }

            @Override
            public void onUnityAdsFailedToLoad(String id, UnityAds.UnityAdsLoadError error, String message) {
                LocalLog.d("Unity reward ad load failed: " + error + " " + message);
                AdEventReporter.reportLoadFailed(sessionId, getDspType().getPlatform(), "reward", placementId, unitId, error.name());
                if (getLoadListener() != null) {
                    getLoadListener().onError(placementId, error.name());
                }
            }
        });
    }

    @Override
    public void show(final String slotId) {
        placementId = slotId;
        final String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportShow(getDspType().toString());
        // The activity comes from ComponentHolder, which AdConfigManager.init sets. These
        // callbacks use the captured slotId, not the placementId field, so a later hasCache call
        // for another slot does not change what they report.
        UnityAds.show(ComponentHolder.getNoDisplayActivity(), unitId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String id, UnityAds.UnityAdsShowError error, String message) {
                if (getShowListener() != null) {
                    getShowListener().onError(slotId, "show ad failed");
                }
            }

            @Override
            public void onUnityAdsShowStart(String id) {
                if (getShowListener() != null) {
                    getShowListener().onStart(slotId);
                    // Impressions, and the clicks below, are reported only when a show listener is
                    // set.
                    AdEventReporter.reportImpression(sessionId, getDspType().getPlatform(), "reward", slotId, unitId, null, null, null);
                }
            }

            @Override
            public void onUnityAdsShowClick(String id) {
                if (getShowListener() != null) {
                    getShowListener().onClick(slotId);
                    AdEventReporter.reportClick(sessionId, getDspType().getPlatform(), "reward", slotId, unitId, null, null, null);
                }
            }

            @Override
            public void onUnityAdsShowComplete(String id, UnityAds.UnityAdsShowCompletionState state) {
                // Only the COMPLETED state earns the reward. Any other completion state, such as a
                // skip, finishes with rewarded false.
                boolean rewarded = state == UnityAds.UnityAdsShowCompletionState.COMPLETED;
                if (getShowListener() != null) {
                    getShowListener().onFinish(slotId, rewarded);
                    AdEventReporter.reportFinish(slotId, rewarded, getDspType().toString(), unitId);
                }
            }
        });
    }

    @Override
    public void load(String unitId) {
        // Nothing is reported when placementId is null or empty or when no load listener is set.
        // unitId is used only in the report.
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, getDspType().toString(), unitId);
        }
    }
}
