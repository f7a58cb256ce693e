/*
 * Sets up the Google Mobile Ads SDK with the app key taken from the ad config, and hands out the
 * one RewardedVideoAd that all Admob reward engines load and show through. Engines call initialize
 * when they find isInitialized false. initialize reads the config, sets up the SDK, gets the ad
 * instance and attaches the listener that the constructor built. Load events are routed to the
 * engine registered for the current unit id, and each engine is called back at most once through
 * its showing flag. Play, reward and close events go to whatever pendingCallback holds.
 */
package com.meldeto;

import android.text.TextUtils;
import android.util.Pair;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import mobi.android.base.DspType;

/**
 * Process-wide owner of the single RewardedVideoAd. Engines register through registerEngine, and
 * pendingCallback ties show events to the engine that last called show.
 */
@LocalLogTag("AdmobRewardAdManager")
public class AdmobRewardAdManager extends AdManagerBase {
    /**
     * volatile lets the double-checked lazy creation in getInstance hand out a fully built
     * instance.
     */
    private static volatile AdmobRewardAdManager instance;

    /**
     * Becomes true only after the SDK is set up, the ad instance is fetched and the listener is
     * attached without a throw.
     */
    private boolean initialized;

    /**
     * Read by the show-start report and the left-application report.
     */
    String adUnitId;

    private String appKey;

    /**
     * Filled by loadConfig. The started callback reports the first entry.
     */
    private List<String> placementIds;
    public RewardedVideoAd rewardedVideoAd;
    public Pair<String, AdmobRewardAdEngine> pendingCallback;
    /**
     * Set by onRewarded while a show is pending. The close callback reads it and then resets it.
     */
    boolean rewardGranted = false;
    private RewardedVideoAdListener rewardListener;

    public static AdmobRewardAdManager getInstance() {
        if (instance == null) {
            synchronized (AdmobRewardAdManager.class) {
                if (instance == null) {
                    // The constructor only builds the listener object; SDK work waits for
                    // initialize.
                    instance = new AdmobRewardAdManager();
                }
            }
        }
        return instance;
    }

    private AdmobRewardAdManager() {
        try {
            // Built once per process. It has no effect until initialize attaches it to the shared
            // ad.
            rewardListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LocalLog.d("onRewardedVideoAd Loaded");
                    AdEventReporter.reportFill(getRequestId(), DspType.ADMOB_REWARD.getPlatform(),
                            "reward", slotId,
                            unitId);
                    // getEngine uses the current unitId, so the engine must have been registered
                    // for that unit before the ad loads.
                    RewardAdEngine engine = getEngine(unitId);
                    // Only call back once, and only while the load time limit has not passed
                    if (engine != null && !engine.showing) {

                        LocalLog.d("AdmobRewardAdManager onLoad not over time,GDT Manager do callback");
                        LocalLog.d(" engine.mIsOverLimitTime = true Admob load");
                        // showing doubles as a done flag. Once set, a later loaded or failed event
                        // for the same engine skips its callback.
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            LocalLog.d("AdmobRewardAdManager onLoaded-ed");
                            // engine.load sends onLoad to the engine's load listener, but only
                            // when its placement id is set.
                            engine.load(unitId);
                        } else {
                            LocalLog.d("AdmobRewardAdManager onLoaded engine == null ");
                        }
                    } else {
                        LocalLog.d("AdmobRewardAdManager onLoad is over time,Admob Manager no callback");
                    }

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    LocalLog.d("onRewardedVideoAd Opened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    LocalLog.d("onRewardedVideo Started");
                    // With no pending show, the start is only logged. The impression and
                    // show-start reports are sent only when the engine has a show listener.
                    if (pendingCallback != null) {
                        String slotId = pendingCallback.first;
                        AdmobRewardAdEngine engine = pendingCallback.second;
                        if (engine.getShowListener() != null) {
                            engine.getShowListener().onStart(slotId);
                            AdEventReporter.reportImpression(getRequestId(), DspType.ADMOB_REWARD.getPlatform(),
                                    "reward", AdmobRewardAdManager.this.slotId,
                                    unitId, null, null,
                                    null);
                            AdEventReporter.reportShowStart(slotId, DspType.ADMOB_REWARD.toString(), placementIds.get(0), adUnitId);
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LocalLog.d("onRewardedVideoAd Closed");
                    // A close with no pending show is ignored, and the reward flag is left as it
                    // is.
                    if (pendingCallback == null) return;
                    String slotId = pendingCallback.first;
                    AdmobRewardAdEngine engine = pendingCallback.second;
                    if (engine.getShowListener() != null) {
                        // rewardGranted is true only if onRewarded fired during this show, before
                        // the close.
                        engine.getShowListener().onFinish(slotId, rewardGranted);
                        AdEventReporter.reportFinish(slotId, rewardGranted, DspType.ADMOB_REWARD.toString(), engine.getFlowConfig().getUnitId());
                    }
                    // The pair and the reward flag are cleared on every close, so a reward never
                    // carries over to the next show.
                    pendingCallback = null;
                    rewardGranted = false;
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    LocalLog.d("onRewarded type: " + rewardItem.getType() + " amount: " + rewardItem.getAmount());

                    // A reward that arrives with no pending show is not recorded.
                    if (pendingCallback == null) return;
                    rewardGranted = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    LocalLog.d("onRewardedVideoAd Left Application");
                    if (!TextUtils.isEmpty(adUnitId)) {
                        AdEventReporter.reportLeftApplication("not get", DspType.ADMOB_REWARD.toString(), adUnitId);
                    }
                    // The click goes to the pending engine's show listener, with this manager's
                    // slotId rather than the slot held in the pair.
                    AdmobRewardAdEngine engine = pendingCallback.second;
                    if (engine.getShowListener() != null) {
                        engine.getShowListener().onClick(slotId);
                    }
                    AdEventReporter.reportClick(getRequestId(), DspType.ADMOB_REWARD.getPlatform(),
                            "reward", slotId,
                            unitId, null, null,
                            null);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    String errorType;
                    // Turns the SDK code into a label for the report and the callback. Example: 3
                    // gives "no fill", and 7 falls to "unspecified error".
                    switch (errorCode) {
                        case 0:
                            errorType = "internal error";
                            break;
                        case 1:
                            errorType = "invalid request";
                            break;
                        case 2:
                            errorType = "network error";
                            break;
                        case 3:
                            errorType = "no fill";
                            break;
                        default:
                            errorType = "unspecified error";
                    }
                    LocalLog.d("onRewardedVideoAd Failed To Load ,error: " + errorType);
                    //统计失败的
                    AdEventReporter.reportLoadFailed(getRequestId(), DspType.ADMOB_REWARD.getPlatform(),
                            "reward", slotId,
                            unitId, errorType);
                    RewardAdEngine engine = getEngine(unitId);
                    // This is the same once-only guard as on load. The engine's load listener gets
                    // the engine's own placement id and the label.
                    if (engine != null && !engine.showing) {
                        LocalLog.d("AdmobRewardAdManager no over time,call back by platform:" + errorType);
                        LocalLog.d(" engine.mIsOverLimitTime = true Admob error");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            engine.getLoadListener().onError(engine.placementId, errorType);
                        }
                    } else {
                        LocalLog.d("AdmobRewardAdManager over time,no call back" + errorType);
                    }
                    // The registration for this unit is dropped after every failure, whether or
                    // not the callback ran.
                    removeEngine(unitId);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    LocalLog.d("onRewardedVideo Completed");
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean loadConfig() {
        // Returns true only when a config, a non-empty dspInfo list and an app key for
        // ADMOB_REWARD are all present.
        AdConfig config = AdConfigManager.getConfig();
        //加载dspInfo、placementId
        if (config == null) {
            LocalLog.w("init Admob Reward failed, reason: no adConfig");
            return false;
        }

        // placementIds is set before the dspInfo checks, so it keeps its new value even when this
        // returns false.
        this.placementIds = config.getUnitIds(DspType.ADMOB_REWARD);
        List<AdConfig.DspInfo> dspInfos = config.getDspInfos();
        if (dspInfos == null || dspInfos.isEmpty()) {
            LocalLog.w("init Admob Reward failed, reason: no dspInfo");
            return false;
        }

        for (AdConfig.DspInfo dspInfo : dspInfos) {
            // The loop does not stop at the first match. When several entries match, the last
            // one's key and limit time win.
            if (DspType.ADMOB_REWARD.toString().equals(dspInfo.getDspName())) {
                this.appKey = dspInfo.getAppKey();
                setLimitTime(dspInfo.getLimitTime());
            }
        }

        // appKey is a field, so a key from an earlier successful call survives a later config that
        // has no matching entry.
        if (appKey == null) {
            LocalLog.w("init Admob Reward failed, reason: no key");
            AdEventReporter.reportInitFailed(DspType.ADMOB_REWARD.toString(), "no_app_key");
            return false;
        }
        return true;
    }

    public void initialize() {
        LocalLog.d("init Admob Reward start");
        // On a config failure, nothing is set up and initialized stays false, so engines will call
        // this again next time.
        if (!loadConfig()) {
            LocalLog.w("init Admob Reward failed, reason: get appKey failed");
            return;
        }
        AdEventReporter.reportInitStart("ADMOB");
        try {
            // Any throw during setup is caught. initialized then stays false, and rewardedVideoAd
            // may be left unset.
            MobileAds.initialize(getContext(), appKey);
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
            rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
            initialized = true;
        } catch (Throwable throwable) {
            LocalLog.w(" init Admob Reward failed, exception: " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
