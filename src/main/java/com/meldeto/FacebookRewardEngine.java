/*
 * Runs Facebook reward ads for one flow of a slot. It works like the AppLovin engine, but the
 * listener is inline: hasCache checks the SDK, then reports a ready ad or starts a load. The
 * static map of ads is shared by all instances and keyed by unit id. show takes the ad out of the
 * map, so each loaded ad is shown at most once, and the next hasCache loads a new one. The
 * rewarded flag belongs to each instance: completion sets it, and close reports it and then clears
 * it.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.DspType;

/**
 * Reward engine for Facebook Audience Network. Each load makes a RewardedVideoAd for the flow's
 * placement, kept by placement across engines; its events go to the engine that loaded it.
 */
@LocalLogTag("FacebookRewardEngine")
public class FacebookRewardEngine extends RewardAdEngine {

    /**
     * A new load for the same unit replaces the entry here, yet the older ad's listener still
     * reports to the engine that created it.
     */
    private static final Map<String, RewardedVideoAd> ads = new HashMap<>();
    /**
     * Set when the video completes, read and reset when it closes.
     */
    private boolean rewarded;

    public FacebookRewardEngine(Context context, AdConfig.AdConfigItem config, AdLoadListener loadListener, AdShowListener showListener) {
        super(context, config, loadListener, showListener);
    }

    @Override
    protected DspType getDspType() {
        return DspType.FACEBOOK_REWARD;
    }

    /**
     * Has the same three outcomes as the AppLovin engine: not initialized means an error, init and
     * false; ready means onLoad and true; otherwise a load starts and it returns false.
     */
    @Override
    public boolean hasCache(String slotId, int flow) {
        placementId = slotId;
        flowIndex = flow;
        if (!FacebookRewardInitializer.getInstance().isInitialized()) {
            if (getLoadListener() != null) {
                getLoadListener().onError(slotId, "Facebook not init");
            }
            LocalLog.d("OperateAdByEngine flow Facebook not init " + " slotId:" + slotId + " flow:" + flow);
            AdEventReporter.reportFlowError(slotId, String.valueOf(flow), " Facebook not init", AdAction.ACTION_LOAD.toString());
            FacebookRewardInitializer.getInstance().init();
            return false;
        }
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
        // An ad that is still loading is not ready. A second hasCache during that load therefore
        // starts another load and replaces the map entry.
        RewardedVideoAd ad = ads.get(getFlowConfig().getUnitId());
        return ad != null && ad.isAdLoaded();
    }

    private void requestLoad() {
        // The listener captures unitId but reads placementId when each event fires. Events
        // therefore carry the slot most recently set on this engine, not the slot used at request
        // time.
        final String unitId = getFlowConfig().getUnitId();
        AdEventReporter.reportRequest(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
        RewardedVideoAd ad = new RewardedVideoAd(getContext(), unitId);
        ad.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                String message = adError.getErrorMessage();
                LocalLog.d("Facebook reward ad load failed: " + message);
                AdEventReporter.reportLoadFailed(sessionId, getDspType().getPlatform(), "reward", placementId, unitId, message);
                // Dropping the failed ad means the next hasCache starts a fresh load.
                ads.remove(unitId);
                if (getLoadListener() != null) {
                    getLoadListener().onError(placementId, message);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdEventReporter.reportFill(sessionId, getDspType().getPlatform(), "reward", placementId, unitId);
                load(unitId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (getShowListener() != null) {
                    getShowListener().onClick(placementId);
                    AdEventReporter.reportClick(sessionId, getDspType().getPlatform(), "reward", placementId, unitId, null, null, null);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (getShowListener() != null) {
                    getShowListener().onStart(placementId);
                    AdEventReporter.reportImpression(sessionId, getDspType().getPlatform(), "reward", placementId, unitId, null, null, null);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                rewarded = true;
            }

            // Reports the flag, then clears it so the next show starts unrewarded. For example,
            // closing before completion gives onFinish(slot, false).
            @Override
            public void onRewardedVideoClosed() {
                if (getShowListener() != null) {
                    getShowListener().onFinish(placementId, rewarded);
                    AdEventReporter.reportFinish(placementId, rewarded, getDspType().toString(), unitId);
                }
                rewarded = false;
            }
        });
        // The ad is stored before loadAd, so isReady can see it while it loads.
        ads.put(unitId, ad);
        ad.loadAd();
    }

    @Override
    public void show(String slotId) {
        placementId = slotId;
        // remove rather than get takes the ad out at show time. Afterwards isReady is false, and a
        // second show only logs a failure. Show events still arrive because the listener stays
        // attached to the ad.
        RewardedVideoAd ad = ads.remove(getFlowConfig().getUnitId());
        if (ad == null) {
            LocalLog.d("FacebookRewardEngine showAd failed, no ad for " + getFlowConfig().getUnitId());
        } else {
            // The show is reported only when an ad was found.
            AdEventReporter.reportShow(getDspType().toString());
            ad.show();
        }
    }

    /**
     * Only reports a loaded ad to the listener. It is skipped when placementId is null or empty,
     * or when there is no listener.
     */
    @Override
    public void load(String unitId) {
        if (!TextUtils.isEmpty(placementId) && getLoadListener() != null) {
            getLoadListener().onLoad(placementId);
            AdEventReporter.reportLoaded(placementId, flowIndex, getDspType().toString(), unitId);
        }
    }
}
