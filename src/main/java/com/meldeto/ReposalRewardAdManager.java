/*
 * Keeps one Reposal rewarded ad manager per process. init reads the app key and limit time from
 * the ad config and starts the Reposal SDK, and isSdkReady asks the SDK whether that finished. The
 * public loadListener is the single callback object that ReposalRewardAdEngine passes to
 * Reposal.loadAd. It looks up the engine for the reported uid and delivers a result only while
 * that engine's showing flag is clear. The init listener only logs, so readiness is learned by
 * calling isSdkReady.
 */
package com.meldeto;

import ad.com.rewardsdk.Reposal;
import ad.com.rewardsdk.listener.AdLoadListener;
import ad.com.rewardsdk.listener.InitListener;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.DspType;

@LocalLogTag("ReposalRewardAdManager")
public class ReposalRewardAdManager extends AdManagerBase {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile ReposalRewardAdManager instance;
    private InitListener initListener;
    public AdLoadListener loadListener;
    private List<String> slotIds;
    private String appKey;

    public static ReposalRewardAdManager getInstance() {
        if (instance == null) {
            synchronized (ReposalRewardAdManager.class) {
                if (instance == null) {
                    instance = new ReposalRewardAdManager();
                }
            }
        }
        return instance;
    }

    private ReposalRewardAdManager() {
        try {
            // Init failures are only printed and nothing here retries. A null throwable is
            // ignored.
            initListener = new InitListener() {
                @Override
                public void onSuccess() {
                    LocalLog.d("on Reposal sdk init success");
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable == null) {
                        return;
                    }
                    throwable.printStackTrace();
                }
            };

            loadListener = new AdLoadListener() {
                @Override
                public void onAdLoad(String uid) {
                    LocalLog.d("on reposal ad load success");

                    // The fill report uses the base class's request id, slotId and unitId, not the
                    // uid from the SDK.
                    AdEventReporter.reportFill(getRequestId(),
                            DspType.REPOSAL_REWARD.getPlatform(), "reward", slotId, unitId);

                    RewardAdEngine engine = getEngine(uid);
                    // A missing engine, or one whose showing flag is already set, gets no
                    // callback. Setting the flag here silences any later result for it.
                    if (engine != null && !engine.showing) {
                        LocalLog.d("ReposalRewardAdManager onLoad not over time,Reposal Manager do callback");
                        LocalLog.d(" engine.mIsOverLimitTime = true Reposal load");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            LocalLog.d("ReposalRewardAdManager onLoaded-ed");
                            engine.load(unitId);
                        }
                        else{
                            LocalLog.d("ReposalRewardAdManager onLoaded engine == null ");
                        }
                    } else {
                        LocalLog.d("ReposalRewardAdManager onLoad is over time,Reposal Manager no callback");
                    }
                }

                // The failure report's message field carries the uid, while the listener gets the
                // throwable's message.
                @Override
                public void onError(String uid, Throwable throwable) {
                    // A failure without a throwable is passed on with an empty message.
                    AdEventReporter.reportLoadFailed(getRequestId(),
                            DspType.REPOSAL_REWARD.getPlatform(),
                            "reward", slotId, unitId, uid);
                    LocalLog.d("on reposal ad load failed");
                    String errorInfo = "";
                    if (throwable != null) {
                        errorInfo = throwable.getMessage();
                    }
                    RewardAdEngine engine = getEngine(uid);
                    if (engine != null && !engine.showing) {
                        LocalLog.d("ReposalRewardAdManager no over time,call back by platform:"
                                + errorInfo);
                        LocalLog.d(" engine.mIsOverLimitTime = true Reposal error");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            engine.getLoadListener().onError(engine.placementId, errorInfo);
                        }
                    } else {
                        LocalLog.d("ReposalRewardAdManager over time,no call back" + errorInfo);
                    }

                    // The engine of the uid the SDK reported is dropped.
                    removeEngine(uid);
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false for no config, no DSP entries or no app key, and only the missing key is also
     * reported as an init failure. With several REPOSAL_REWARD entries, the last one's key and
     * limit time win.
     */
    @Override
    protected boolean loadConfig() {
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init Reposal Reward failed, reason: no adConfig");
            return false;
        }

        slotIds = adConfig.getUnitIds(DspType.REPOSAL_REWARD);
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos != null && !dspInfos.isEmpty()) {
            for (AdConfig.DspInfo dspInfo : dspInfos) {
                if (DspType.REPOSAL_REWARD.toString().equals(dspInfo.getDspName())) {
                    appKey = dspInfo.getAppKey();
                    setLimitTime(dspInfo.getLimitTime());
                }
            }
            if (appKey == null) {
                LocalLog.w("init Reposal Reward failed, reason: no key");
                AdEventReporter.reportInitFailed(DspType.REPOSAL_REWARD.toString(), "no_app_key");
                return false;
            }
        } else {
            LocalLog.w("init Reposal Reward failed, reason: no dspInfo");
            return false;
        }
        return true;
    }


    /**
     * init Reposal sdk
     */
    public void init() {
        LocalLog.d("init Reposal Reward start");
        if (!loadConfig()) {
            LocalLog.w("init Reposal Reward failed, reason: get appKey failed");
            return;
        }
        // The init-start report is sent only after the config check passes. Any Throwable from
        // Reposal.init is logged and swallowed.
        AdEventReporter.reportInitStart("REPOSAL");
        try {
            Reposal.init(getContext(), appKey, initListener);
        } catch (Throwable e) {
            LocalLog.w(" init Reposal sdk failed, exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isSdkReady() {
        // ReposalRewardAdEngine.hasCache calls init again each time this returns false.
        return Reposal.isInit();
    }
}
