/*
 * Runs AppLovin reward ads for one flow of a slot. hasCache checks that the SDK is started, then
 * either reports an ad that is already ready or makes and loads a new ApplovinRewardAdManager. The
 * manager's results come back through the Callback methods, which report events and forward them
 * to the load and show listeners. The static map is shared by every instance and keyed by unit id,
 * so an ad loaded by one engine can be shown by another engine for the same unit. hasCache must
 * run before show, since only requestLoad puts a manager in the map.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.HashMap;
import java.util.Map;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

/**
 * Reward engine for AppLovin. Each load makes an ApplovinRewardAdManager for the flow's zone with
 * this engine as its Callback; the managers are kept by zone across engines until their ad shows.
 */
@LocalLogTag("AppLovinRewardEngine")
public class AppLovinRewardEngine extends RewardAdEngine implements ApplovinRewardAdManager.Callback {

    /**
     * Keyed by the flow's unit id. A second requestLoad for the same unit overwrites the entry,
     * but the older manager still calls back into the engine that made it.
     */
    private static final Map<String, ApplovinRewardAdManager> managers = new HashMap<>();

    public AppLovinRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, config, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.APPLOVIN_REWARD;
    }

    /**
     * Has three outcomes. If the SDK is not started, it reports a load error, starts init and
     * returns false. If an ad is ready, it fires onLoad at once and returns true. Otherwise it
     * starts a load and returns false, and the result arrives later through onLoaded or onError.
     */
    @Override
    public boolean hasCache(String slotId, int flow) {
        placementId = slotId;
        flowIndex = flow;
        if (!AppLovinRewardInitializer.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "AppLovin not init");
            }
            LocalLog.d("OperateAdByEngine flow AppLovin not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " AppLovin not init", AdAction.ACTION_LOAD.toString());
            // Init runs after the error has been reported, so this call still fails; a later
            // hasCache can pass once initialized has been set.
            AppLovinRewardInitializer.getInstance().init();
            return false;
        }
        // isReady sets placementId again and reads the manager stored under the flow's unit id.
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
        ApplovinRewardAdManager manager = managers.get(getFlowConfig().getUnitId());
        return manager != null && manager.isReady();
    }

    /**
     * The request is reported before the ad exists. The manager is stored before load() so that a
     * later isReady or show for this unit finds it.
     */
    private void requestLoad() {
        String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportRequest(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
        AppLovinIncentivizedInterstitial ad = AppLovinIncentivizedInterstitial.create(unitId, AppLovinSdk.getInstance(getContext()));
        ApplovinRewardAdManager manager = new ApplovinRewardAdManager(ad, placementId, unitId, this);
        managers.put(unitId, manager);
        manager.load();
    }

    @Override
    public void show(String slotId) {
        placementId = slotId;
        ApplovinRewardAdManager manager = managers.get(getFlowConfig().getUnitId());
        if (manager == null) {
            LocalLog.d("AppLovinRewardEngine showAd failed, no ad for " + getFlowConfig().getUnitId());
        } else {
            manager.show();
        }
    }

    /**
     * Only reports a loaded ad to the listener; it does not fetch anything. It is skipped when
     * placementId is null or empty, or when there is no listener. unitId is used only in the
     * report.
     */
    @Override
    public void load(String unitId) {
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, getDspType().toString(), unitId);
        }
    }

    /**
     * The fill is reported even when there is no load listener.
     */
    @Override
    public void onLoaded(String slotId) {
        AdEventReporter.reportFill(sessionId, getDspType().getPlatform(), "reward", slotId, getFlowConfig().getUnitId());
        load(getFlowConfig().getUnitId());
    }

    /**
     * Removing the entry makes the next hasCache for this unit build a new manager rather than ask
     * the failed one.
     */
    @Override
    public void onError(String slotId, String errCode) {
        AdEventReporter.reportLoadFailed(sessionId, getDspType().getPlatform(), "reward", slotId, getFlowConfig().getUnitId(), errCode);
        managers.remove(getFlowConfig().getUnitId());
        if (getLoadListener() != null) {
            getLoadListener().onError(slotId, errCode);
        }
    }

    @Override
    public void onShow(String slotId) {
        // A shown ad is used up: the next load for this zone makes a new one.
        managers.remove(getFlowConfig().getUnitId());
        // Both the start callback and the impression report need a show listener; without one, the
        // show is not reported.
        if (getShowListener() != null) {
            getShowListener().onStart(slotId);
            AdEventReporter.reportImpression(sessionId, getDspType().getPlatform(), "reward", slotId, getFlowConfig().getUnitId(), null, null, null);
        }
    }

    @Override
    public void onClick(String slotId) {
        if (getShowListener() != null) {
            getShowListener().onClick(slotId);
            AdEventReporter.reportClick(sessionId, getDspType().getPlatform(), "reward", slotId, getFlowConfig().getUnitId(), null, null, null);
        }
    }

    @Override
    public void onFinish(String slotId, boolean hasReward) {
        // The reward flag comes from the manager as it is; the finish is reported only when a show
        // listener is set.
        if (getShowListener() != null) {
            getShowListener().onFinish(slotId, hasReward);
            AdEventReporter.reportFinish(slotId, hasReward, getDspType().toString(), getFlowConfig().getUnitId());
        }
    }
}
