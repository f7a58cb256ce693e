/*
 * Lazily created singleton that owns the IronSource SDK setup and its rewarded-video callbacks.
 * init reads the app key and limit time from AdConfig through loadConfig, installs the log and
 * rewarded-video listeners, then starts the SDK for rewarded video, interstitial and banner units.
 * An engine publishes the ad it is showing in pendingAd. The open, close and show-failure
 * callbacks post work to handler that uses pendingAd to reach that engine's show listener and
 * report events, while rewarded carries the reward callback's result to the close. The click
 * callback calls the show listener directly, and the reward callback only sets the flag.
 */
package com.meldeto;

import android.text.TextUtils;
import android.util.Pair;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

@LocalLogTag("IronSourceRewardAdManager")
public class IronSourceRewardManager extends AdManagerBase {

    /**
     * Written once under the class lock in getInstance; volatile lets other threads see the fully
     * built instance without taking the lock.
     */
    private static volatile IronSourceRewardManager instance = null;
    /**
     * True only after IronSource.init has returned without throwing, and set back to false when
     * init throws. IronSourceRewardEngine checks it before each request and calls init while it is
     * false.
     */
    private boolean initialized;
    private List<String> instanceIds;
    private String appKey;
    private LogListener logListener;
    private RewardedVideoListener rewardedVideoListener;
    /**
     * Set by IronSourceRewardEngine.show. It is cleared on close or show failure, but only
     * when that engine has a show listener.
     */
    public Pair<String, IronSourceRewardEngine> pendingAd;
    /**
     * Set by the reward callback on the SDK's thread and reset when an ad opens. It is read and
     * reset when the ad is closed or fails to show.
     */
    private volatile boolean rewarded;
    /**
     * Made fresh on each ad open that has a show listener and used for that open's show-start
     * report and for later session clicks; close does not clear it.
     */
    private String sessionId;
    /**
     * Double-checked locking: the unlocked read keeps later calls cheap, and the second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static IronSourceRewardManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceRewardManager.class) {
                if (instance == null) {
                    instance = new IronSourceRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only builds the two listener objects; nothing reaches the SDK until init installs them. A
     * throwable here is printed and swallowed, so the singleton is still created.
     */
    private IronSourceRewardManager() {
        try {
            logListener = new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
                    LocalLog.d("tag: " + tag.name() + " , msg: " + message + " , level: " + logLevel);

                }
            };

            rewardedVideoListener = new RewardedVideoListener() {

                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdOpened() {
                    LocalLog.d("IronSource onRewardedVideoAd Opened");
                    // A reward that came after an earlier ad's close does not count for this one.
                    rewarded = false;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no pending show, or a pending engine without a show listener,
                            // nothing is reported, no session id is made and the engine stays
                            // registered.
                            if (pendingAd != null) {
                                if (pendingAd.second.getShowListener() != null) {
                                    pendingAd.second.getShowListener().onStart(pendingAd.first);
                                    sessionId = AdUtils.generateUuid();
                                    AdEventReporter.reportShowStart(
                                            pendingAd.first,
                                            DspType.IRONSOURCE_REWARD.toString(),
                                            pendingAd.second.getFlowConfig().getUnitId(),
                                            sessionId);
                                    AdEventReporter.reportImpression(
                                            getRequestId(),
                                            DspType.IRONSOURCE_REWARD.getPlatform(),
                                            "reward",
                                            slotId,
                                            unitId,
                                            null,
                                            null, null
                                    );
                                    // Uses the same unit id that IronSourceRewardEngine.isReady
                                    // passes to registerEngine, so the engine that was waiting for
                                    // availability is dropped once its ad opens.
                                    removeEngine(pendingAd.second.getFlowConfig().getUnitId());
                                }
                            }
                        }
                    });
                }

                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdClosed() {
                    LocalLog.d("IronSource onRewardedVideoAd Closed");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingAd != null) {
                                if (pendingAd.second.getShowListener() != null) {
                                    // rewarded is read before it is reset. A reward callback that
                                    // arrives after this runs is reported as false, and the next
                                    // open clears it.
                                    pendingAd.second.getShowListener().onFinish(pendingAd.first, rewarded);
                                    // Example: open sets rewarded to false, the reward callback
                                    // sets it to true, and close passes true to both onFinish and
                                    // reportFinish and then resets it. Without a reward callback
                                    // before this runnable, both receive false.
                                    AdEventReporter.reportFinish(
                                            pendingAd.first,
                                            rewarded,
                                            DspType.IRONSOURCE_REWARD.toString(),
                                            pendingAd.second.getFlowConfig().getUnitId()
                                    );
                                    pendingAd = null;
                                    rewarded = false;
                                }
                            }
                        }
                    });

                }


                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAvailabilityChanged(boolean availability) {
                    LocalLog.d("IronSource onRewardedVideo Availability Changed, availability: " + availability);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Availability changes are reported against the manager's current
                            // request, slot and unit values rather than pendingAd: true is
                            // reported as a fill and false as a load failure with reason no_fill.
                            if (availability) {
                                AdEventReporter.reportFill(
                                        getRequestId(),
                                        DspType.IRONSOURCE_REWARD.getPlatform(),
                                        "reward",
                                        slotId,
                                        unitId
                                );

                            } else {
                                AdEventReporter.reportLoadFailed(
                                        getRequestId(),
                                        DspType.IRONSOURCE_REWARD.getPlatform(),
                                        "reward",
                                        slotId,
                                        unitId,
                                        "no_fill"
                                );
                            }
                        }
                    });


                }


                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdStarted() {
                    LocalLog.d("IronSource onRewardedVideoAd Started");
                }

                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdEnded() {
                    LocalLog.d("IronSource onRewardedVideoAd Ended");
                }


                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdRewarded(Placement placement) {
                    LocalLog.d("IronSource onRewardedVideoAd Rewarded, " + placement.getRewardName());
                    // Not posted to handler; volatile makes this write visible to the close
                    // runnable that reads it on the handler's thread.
                    rewarded = true;
                }


                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdShowFailed(final IronSourceError error) {
                    LocalLog.d("IronSource onRewardedVideoAd Show Failed, error: " + error.toString());

                    String msg = "";
                    if (error != null) {
                        msg = error.getErrorMessage();
                    }
                    // The show error is reported right away on the callback's thread; only the
                    // listener call and the reset of pendingAd and rewarded are posted.
                    AdEventReporter.reportShowError(
                            getRequestId(),
                            DspType.IRONSOURCE_REWARD.getPlatform(),
                            "reward",
                            slotId,
                            unitId,
                            null,
                            null, null, msg
                    );
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (pendingAd != null) {
                                if (pendingAd.second.getShowListener() != null) {
                                    pendingAd.second.getShowListener().onError(pendingAd.first, error.getErrorMessage());
                                    pendingAd = null;
                                    rewarded = false;
                                }
                            }
                        }
                    });

                }


                @Override
                @LocalLogTag("IronSourceRewardAdManager")
                public void onRewardedVideoAdClicked(Placement placement) {
                    LocalLog.d("onRewardedVideoAd Clicked");
                    AdEventReporter.reportClick(
                            getRequestId(),
                            DspType.IRONSOURCE_REWARD.getPlatform(),
                            "reward",
                            slotId,
                            unitId,
                            null,
                            null, null
                    );
                    // A session click is reported only once an open has produced a session id.
                    // Because close keeps that id, a click on a later ad reuses it until the next
                    // open with a show listener replaces it.
                    if(!TextUtils.isEmpty(sessionId)){
                        AdEventReporter.reportSessionClick(
                                "no",
                                DspType.IRONSOURCE_REWARD.getPlatform(),
                                sessionId
                        );
                    }
                    // Handled directly, without the handler. pendingAd stays for the close's
                    // onFinish.
                    if (pendingAd != null && pendingAd.second.getShowListener() != null) {
                        pendingAd.second.getShowListener().onClick(pendingAd.first);
                    }

                }
            };


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean loadConfig() {
        // Returns true only when a config exists, it lists DSP entries, and an IRONSOURCE_REWARD
        // entry supplied a non-null app key. instanceIds are read before the DSP list is checked.
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init IronSource Reward failed, reason: no adConfig");
            return false;
        }
        instanceIds = adConfig.getUnitIds(DspType.IRONSOURCE_REWARD);
        List<AdConfig.DspInfo> dspInfoList = adConfig.getDspInfos();

        if (dspInfoList == null || dspInfoList.isEmpty()) {
            LocalLog.w("init IronSource Reward failed, reason: no dspInfo");
            return false;
        }

        // Every matching entry overwrites appKey and the limit time, so when several entries name
        // IRONSOURCE_REWARD the last one wins.
        for (AdConfig.DspInfo dspInfo : dspInfoList) {
            if (DspType.IRONSOURCE_REWARD.toString().equals(dspInfo.getDspName())) {
                appKey = dspInfo.getAppKey();
                setLimitTime(dspInfo.getLimitTime());
            }
        }

        // appKey is never reset here, so a key found by an earlier call still passes even if the
        // current config has no matching entry; only a null key is rejected.
        if (appKey == null) {
            LocalLog.w("init IronSource Reward failed, reason: no key");
            AdEventReporter.reportInitFailed(DspType.IRONSOURCE_REWARD.getPlatform(), "no_app_key");
            return false;
        }

        return true;
    }

    /**
     * loadConfig must succeed before any SDK call. Both listeners are installed before
     * IronSource.init, so they are in place when the SDK starts. Calling init again repeats the
     * config read and the SDK init.
     */
    public void init() {
        LocalLog.d("init IronSource Reward start appid:   " + appKey);
        if (!loadConfig()) {
            LocalLog.w("init IronSource Reward failed, reason: get appKey failed");
            return;
        }

        AdEventReporter.reportInitStart("IRONSOURCE");
        try {
            IronSource.setLogListener(logListener);
            IronSource.setRewardedVideoListener(rewardedVideoListener);

            // The no-display activity is dereferenced here for logging. If it is null, the
            // resulting exception is caught below, initialized stays false and an init failure
            // with reason exception is reported.
            LocalLog.d("IronSource Activity:"+ ComponentHolder.getNoDisplayActivity().getComponentName());
            IronSource.init(
                    ComponentHolder.getNoDisplayActivity(),
                    appKey,
                    IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.BANNER
            );
            // Reached only when IronSource.init returned normally; any throwable from the calls
            // above skips this and lands in the catch.
            initialized = true;
        } catch (Throwable e) {
            initialized = false;
            LocalLog.w(" init IronSource sdk failed, exception: " + e.getMessage());
            AdEventReporter.reportInitFailed(
                    DspType.IRONSOURCE_REWARD.getPlatform(),
                    "exception"
            );
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

}
