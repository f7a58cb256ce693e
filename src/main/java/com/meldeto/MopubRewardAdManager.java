/*
 * Keeps one MoPub rewarded video manager per process. init reads the app key and limit time from
 * the ad config and starts the MoPub SDK, and the rewarded listener is registered only once MoPub
 * reports initialization finished. Load results go to the RewardAdEngine that getEngine returns
 * for the reported unit; a result is delivered only while that engine's showing flag is clear, and
 * delivering one sets it. Show events go to pendingAd and do nothing for its listener while
 * pendingAd is null. rewardGranted and sessionId carry state across one show: completion sets the
 * flag that close reads, and start creates the id that click reports.
 */
package com.meldeto;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.List;
import java.util.Set;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;

@LocalLogTag("MopubRewardAdManager")
public class MopubRewardAdManager extends AdManagerBase {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile MopubRewardAdManager instance;

    private String appKey;


    private List<String> slotIds;
    private boolean initialized;

    /**
     * first is the slot id passed to the show listener, and second is the engine whose show
     * listener receives the events; close clears it.
     */
    public Pair<String, MoPubRewardEngine> pendingAd;
    private MoPubRewardedVideoListener rewardListener;
    private SdkInitializationListener initListener = null;
    /**
     * Set by onRewardedVideoCompleted, then read and reset by onRewardedVideoClosed.
     */
    boolean rewardGranted = false;
    private String sessionId;


    public static MopubRewardAdManager getInstance() {
        if (instance == null) {
            synchronized (MopubRewardAdManager.class) {
                if (instance == null) {
                    instance = new MopubRewardAdManager();
                }
            }
        }
        return instance;
    }

    private MopubRewardAdManager() {
        // If building the listener throws, the error is only printed and rewardListener stays
        // null, which init would then pass to MoPub.
        try {
            rewardListener = new MoPubRewardedVideoListener() {
                @LocalLogTag("MopubRewardAdManager")
                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

                    LocalLog.d("onRewardedVideoLoad Success !");

                    // The fill report uses the base class's request id, slotId and unitId, not the
                    // adUnitId MoPub passed in.
                    AdEventReporter.reportFill(getRequestId(),
                            DspType.MOPUB_REWARD.getPlatform(), "reward", slotId, unitId);

                    // A missing engine, or one whose showing flag is already set, gets no
                    // callback. Setting the flag here silences any later load result for that
                    // engine.
                    RewardAdEngine engine = getEngine(adUnitId);
                    if (engine != null && !engine.showing) {
                        LocalLog.d("MopubRewardAdManager onLoad not over time,Moupb Manager do callback");
                        LocalLog.d(" engine.mIsOverLimitTime = true Mopub load");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            LocalLog.d("MopubRewardAdManager onLoaded-ed");
                            // onLoad is delivered with unitId from the base class, not with
                            // the adUnitId that MoPub reported.
                            engine.load(unitId);
                        }
                        else{
                            LocalLog.d("MopubRewardAdManager onLoaded engine == null ");
                        }
                    } else {
                        LocalLog.d("MopubRewardAdManager onLoad is over time,Mopub Manager no callback");
                    }
                }

                @LocalLogTag("MopubRewardAdManager")
                @Override
                public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
                    LocalLog.d("mopub onRewardedVideoLoad Failure !" + moPubErrorCode.toString());

                    String message = "";
                    if (moPubErrorCode != null) {
                        message = moPubErrorCode.toString();
                    }
                    AdEventReporter.reportLoadFailed(getRequestId(),
                            DspType.MOPUB_REWARD.getPlatform(), "reward", slotId, unitId, message);

                    RewardAdEngine engine = getEngine(adUnitId);
                    if (engine != null && !engine.showing) {
                        LocalLog.d("MopubRewardAdManager no over time,call back by platform:"
                                + message);
                        LocalLog.d(" engine.mIsOverLimitTime = true Mopub error");
                        engine.showing = true;
                        if (engine.getLoadListener() != null) {
                            // The error goes out under the engine's placementId, with MoPub's
                            // error code text as the message.
                            engine.getLoadListener().onError(engine.placementId, message);
                        }
                    } else {
                        LocalLog.d("MopubRewardAdManager over time,no call back" + message);
                    }

                    // The engine of the failed unit is dropped after every failure, whether or
                    // not a callback went out.
                    removeEngine(adUnitId);
                }

                @LocalLogTag("MopubRewardAdEngine")
                @Override
                public void onRewardedVideoStarted(@NonNull String adUnitId) {
                    LocalLog.d("mopub onRewardedVideo Started !");
                    // A new session id is made on every start, replacing the one from an earlier
                    // show.
                    if (pendingAd != null && pendingAd.second.getShowListener() != null) {
                        pendingAd.second.getShowListener().onStart(pendingAd.first);

                        sessionId = AdUtils.generateUuid();
                        AdEventReporter.reportShowStart(pendingAd.first, DspType.MOPUB_REWARD.toString(), adUnitId,sessionId);
                        AdEventReporter.reportImpression(getRequestId(),
                                DspType.MOPUB_REWARD.getPlatform(), "reward", slotId, unitId, null,null,null);
                    }
                    // The engine for the unit is dropped once playback starts, whether or not a
                    // listener was notified.
                    removeEngine(adUnitId);
                }

                @LocalLogTag("MopubRewardAdEngine")
                @Override
                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
                    String error = moPubErrorCode != null ? moPubErrorCode.name() : "";
                    LocalLog.d("mopub onRewardedVideo PlaybackError !");
                    // pendingAd is kept after a playback error, so a later close still reaches the
                    // same show listener.
                    AdEventReporter.reportShowError(getRequestId(),
                            DspType.MOPUB_REWARD.getPlatform(), "reward", slotId, unitId, null, null, null, error);
                    if (pendingAd != null && pendingAd.second.getShowListener() != null) {
                        pendingAd.second.getShowListener().onError(pendingAd.first, "show ad error");
                    }
                }

                @Override
                public void onRewardedVideoClicked(@NonNull String placeId) {
                    LocalLog.d("mopub onRewardedVideo Clicked !");
                    AdEventReporter.reportClick(getRequestId(),
                            DspType.MOPUB_REWARD.getPlatform(), "reward", slotId, unitId, null,null,null);
                    // Only onRewardedVideoStarted sets sessionId, so a click before any start in
                    // this process skips the session click report.
                    if (!TextUtils.isEmpty(sessionId)) {
                        AdEventReporter.reportSessionClick("no", DspType.MOPUB_REWARD.toString(), sessionId);
                    }
                    if (pendingAd != null && pendingAd.second.getShowListener() != null) {
                        pendingAd.second.getShowListener().onClick(pendingAd.first);
                    }
                }

                @LocalLogTag("MopubRewardAdEngine")
                @Override
                public void onRewardedVideoClosed(@NonNull String adUnitId) {
                    LocalLog.d("mopub onRewardedVideo Closed !");
                    if (pendingAd != null && pendingAd.second.getShowListener() != null) {
                        // pendingAd is cleared only when a show listener was told. rewardGranted
                        // is reset either way, so the next show starts with no reward.
                        pendingAd.second.getShowListener().onFinish(pendingAd.first, rewardGranted);
                        pendingAd = null;
                    }
                    rewardGranted = false;
                }

                @LocalLogTag("MopubRewardAdEngine")
                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
                    LocalLog.d("mopub onRewardedVideo  Completed !");
                    // The reward reaches onFinish only if this runs before onRewardedVideoClosed
                    // for the same show.
                    rewardGranted = true;
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no config, no DSP entries, or no matching app key. With several
     * MoPub reward entries, the last one's key and limit time win.
     */
    @Override
    protected boolean loadConfig() {
        AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            LocalLog.w("init Mopub Reward failed, reason: no adConfig");
            return false;
        }

        slotIds = adConfig.getUnitIds(DspType.MOPUB_REWARD);
        List<AdConfig.DspInfo> dspInfos = adConfig.getDspInfos();
        if (dspInfos != null && !dspInfos.isEmpty()) {
            for (AdConfig.DspInfo dspInfo : dspInfos) {
                if (DspType.MOPUB_REWARD.toString().equals(dspInfo.getDspName())) {
                    appKey = dspInfo.getAppKey();
                    setLimitTime(dspInfo.getLimitTime());
                }
            }
            if (appKey == null) {
                LocalLog.w("init Mopub Reward failed, reason: no key");
                return false;
            }
        } else {
            LocalLog.w("init Mopub Reward failed, reason: no dspInfo");
            return false;
        }
        return true;
    }

    /**
     * init Mopub sdk
     */
    public void init() {
        LocalLog.d("init Mopub Reward start");
        // loadConfig must succeed first, because it supplies the appKey that the SdkConfiguration
        // is built from.
        if (!loadConfig()) {
            LocalLog.w("init Mopub Reward failed, reason: get appKey failed");
            return;
        }
        LocalLog.w("init Mopub appid:" + appKey);
        try {
            initListener = new SdkInitializationListener() {

                @Override
                public void onInitializationFinished() {
                    LocalLog.d("init mopub Reward success ");
                    // Until this runs, isInitialized stays false and no rewarded events reach this
                    // manager.
                    initialized = true;
                    MoPubRewardedVideos.setRewardedVideoListener(rewardListener);
                }
            };
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appKey).build();
            // Any Throwable from starting MoPub is logged, and initialized stays false.
            MoPub.initializeSdk(ComponentHolder.getNoDisplayActivity(), sdkConfiguration, initListener);
        } catch (Throwable e) {
            LocalLog.w(" init Mopub Reward failed, exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
