/*
 * Configures the AdColony SDK and routes its interstitial callbacks to the RewardAdEngine
 * registered for each zone. initSdk first runs loadConfig to collect zone ids and the app key,
 * then passes them to AdColony.configure. Filled ads are kept per zone in the interstitials map,
 * and each zone has at most one stored ad. Reward notices mark a zone in rewardedZones, and the
 * next close of that zone consumes the mark to decide the reward flag. After a close or a no-fill,
 * loadNext requests the zone again with the same listener and the stored ad is removed.
 */
package com.meldeto;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

@LocalLogTag("AdcolonyRewardAdManager")
public class AdColonyRewardManager extends AdManagerBase {

    /**
     * 单例实现
     */
    private static volatile AdColonyRewardManager instance = null;

    /**
     * Double-checked locking: the volatile field plus the second null check under the class lock
     * allow only one instance.
     */
    public static AdColonyRewardManager getInstance() {
        if (instance == null) {
            synchronized (AdColonyRewardManager.class) {
                if (instance == null) {
                    instance = new AdColonyRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registered with AdColony in initSdk, so rewards are recorded only after a successful init.
     */
    private AdColonyRewardListener rewardListener;
    public AdColonyInterstitialListener interstitialListener;
    /**
     * Zone ids that got a reward and have not yet been closed.
     */
    private Set<String> rewardedZones = new HashSet<>();
    private Map<String, AdColonyInterstitial> interstitials = new HashMap<>();
    private String[] zoneIds;
    private String appKey;
    private boolean initialized;

    private AdColonyRewardManager() {
        // If building either listener throws, the error is only printed and that field stays null.
        try {
            rewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    LocalLog.d("Adcolony, onReward, id: " + adColonyReward.getZoneID());
                    // Only marks the zone; the reward reaches the engine when the ad closes.
                    rewardedZones.add(adColonyReward.getZoneID());
                }
            };
            interstitialListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial interstitial) {
                    LocalLog.d("AdcolonyEngine, onRequestFilled");
                    // Stores the fill before notifying the engine, so getInterstitial can return
                    // it during engine.load.
                    putInterstitial(interstitial.getZoneID(), interstitial);
                    RewardAdEngine engine = getEngine(interstitial.getZoneID());
                    AdEventReporter.reportFill(getRequestId(), DspType.ADCOLONY_REWARD.getPlatform(), "reward", slotId, unitId);

                    // The engine's showing flag works as a one-time guard: the first fill or
                    // no-fill for the engine sets it, and later callbacks only log.
                    if (engine != null && !engine.showing) {
                        LocalLog.d("AdcolonyRewardAdManager onLoad not over time,AdColony Manager do callback");
                        LocalLog.d(" engine.mIsOverLimitTime = true AdColony load");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            LocalLog.d("AdcolonyRewardAdManager onLoaded-ed");
                            // engine.load is only called when a load listener is set, even though
                            // the listener is not passed in.
                            engine.load(unitId);
                        } else {
                            LocalLog.d("AdcolonyRewardAdManager onLoaded engine == null ");
                        }
                    } else {

                        LocalLog.d("AdcolonyRewardAdManager onLoad is over time,AdColony Manager no callback");
                    }

                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    super.onRequestNotFilled(zone);
                    String zoneInfo = "";
                    if (zone != null) {
                        zoneInfo = zone.toString();
                    }
                    LocalLog.d("AdcolonyEngine, onRequestNotFilled  " + zoneInfo);
                    AdEventReporter.reportLoadFailed(getRequestId(), DspType.ADCOLONY_REWARD.getPlatform(), "reward", slotId, unitId, zoneInfo);
                    RewardAdEngine engine = getEngine(zone.getZoneID());

                    if (engine != null && !engine.showing) {

                        LocalLog.d("AdcolonyRewardAdManager no over time,call back by platform:" + zoneInfo);
                        LocalLog.d(" engine.mIsOverLimitTime = true DGT error");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            // The failure reaches the engine's load listener with the zone's text
                            // form as the message.
                            engine.getLoadListener().onError(engine.placementId, zoneInfo);
                        }
                    } else {

                        LocalLog.d("AdcolonyRewardAdManager over time,no call back" + zoneInfo);
                    }
                    // After a no-fill, the zone is requested again and its stored ad is dropped.
                    loadNext(zone.getZoneID());
                    removeInterstitial(zone.getZoneID());
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    super.onClicked(ad);
                    LocalLog.d("AdcolonyEngine, on clicked!");
                    AdEventReporter.reportClick(getRequestId(), DspType.ADCOLONY_REWARD.getPlatform(), "reward", slotId, unitId, null, null, null);
                    RewardAdEngine engine = getEngine(ad.getZoneID());
                    if (engine != null && engine.getShowListener() != null) {
                        // The click is forwarded with slotId, while the other show callbacks pass
                        // engine.placementId.
                        engine.getShowListener().onClick(slotId);
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    super.onOpened(ad);
                    LocalLog.d("AdcolonyEngine, onOpened");

                    RewardAdEngine engine = getEngine(ad.getZoneID());

                    if (engine != null && engine.getShowListener() != null) {
                        engine.getShowListener().onStart(engine.placementId);
                        AdEventReporter.reportShowStart(engine.placementId, DspType.ADCOLONY_REWARD.toString(), ad.getZoneID(), getRequestId());
                    }
                    // An impression is reported on every open, even with no engine or show
                    // listener.
                    AdEventReporter.reportImpression(getRequestId(), DspType.ADCOLONY_REWARD.getPlatform(), "reward", slotId, unitId, null, null, null);
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    super.onClosed(ad);
                    LocalLog.d("AdcolonyEngine, onClosed");
                    boolean reward = false;
                    // The reward flag is true only if onReward marked this zone before the close;
                    // the mark is then removed. For example, a zone closed without a reward
                    // reports false.
                    if (rewardedZones.contains(ad.getZoneID())) {
                        reward = true;
                        rewardedZones.remove(ad.getZoneID());
                    }
                    RewardAdEngine engine = getEngine(ad.getZoneID());
                    if (engine != null && engine.getShowListener() != null) {
                        engine.getShowListener().onFinish(engine.placementId, reward);
                        AdEventReporter.reportFinish(engine.placementId, reward, DspType.ADCOLONY_REWARD.toString(), ad.getZoneID());
                        // Reloading and dropping the stored ad happen only when an engine with a
                        // show listener exists for the zone.
                        loadNext(ad.getZoneID());
                        removeInterstitial(ad.getZoneID());
                    }
                }

            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean loadConfig() {
        // Returns true only when a config exists, has DSP entries, and an app key is set.
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init Adcolony Reward failed, reason: no adConfig");
            return false;
        }

        List<String> zoneIds = adConfig.getUnitIds(DspType.ADCOLONY_REWARD);
        // Appends to the list returned by getUnitIds, so that list must be modifiable. Reward
        // zones come first, then interstitial zones.
        zoneIds.addAll(adConfig.getUnitIds(DspType.ADCOLONY_INTERSTITIAL));
        // Zone ids are fixed here before the DSP entries are checked, so they are set even if
        // later steps return false.
        this.zoneIds = zoneIds.toArray(new
                String[zoneIds.size()]);
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos == null || dspInfos.isEmpty()) {
            LocalLog.w("init Adcolony Reward failed, reason: no dspInfo");
            return false;
        } else {
            // There is no break, so the last ADCOLONY_REWARD entry sets both the app key and the
            // limit time.
            for (AdConfig.DspInfo dspInfo : dspInfos) {
                if (DspType.ADCOLONY_REWARD.toString().equals(dspInfo.getDspName())) {
                    appKey = dspInfo.getAppKey();
                    setLimitTime(dspInfo.getLimitTime());
                }
            }
            if (appKey == null) {
                LocalLog.w("init Adcolony Reward failed, reason: no key");
                AdEventReporter.reportInitFailed(DspType.ADCOLONY_REWARD.toString(), "no_app_key");
                return false;
            } else {
                return true;
            }
        }
    }

    public void initSdk() {
        LocalLog.d("init Adcolony Reward start");
        if (!loadConfig()) {
            LocalLog.w("init Adcolony Reward failed, reason: get appKey failed");
            return;
        }
        AdEventReporter.reportInitStart("ADCOLONY");
        try {
            // The no-display activity from ComponentHolder is the host passed to the SDK.
            AdColony.configure(ComponentHolder.getNoDisplayActivity(), appKey, zoneIds);
            AdColony.setRewardListener(rewardListener);
            // Reached only if configure and setRewardListener both return without throwing.
            initialized = true;
        } catch (Throwable t) {
            LocalLog.w(" init Adcolony sdk failed, exception: " + t.getMessage());
            t.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Requests the zone's next ad; the fill is stored by putInterstitial.
     */
    private void loadNext(String zoneId) {
        AdColony.requestInterstitial(zoneId, interstitialListener);
    }

    public void putInterstitial(String zoneId, AdColonyInterstitial interstitial) {
        interstitials.put(zoneId, interstitial);
    }

    public void removeInterstitial(String zoneId) {
        interstitials.remove(zoneId);
    }

    public AdColonyInterstitial getInterstitial(String zoneId) {
        // Unknown zones return null. A stored null value also comes back as null.
        if (interstitials.containsKey(zoneId)) {
            return interstitials.get(zoneId);
        } else {
            return null;
        }
    }

}
