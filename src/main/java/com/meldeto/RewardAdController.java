/*
 * Runs a load, ready check or show for a reward ad slot. It validates the config, then walks the
 * slot's flows through tryFlow, which builds a network engine for each step and dispatches the
 * action to it. A failed step moves recursively to the next walk position: an empty or unknown
 * network, an engine not ready, an exception, or a load error from the engine. In learning mode,
 * learnIndex reorders the positions so the stored flow is tried first. Sessions live in
 * LearnIndexStore: they are created on load and cleared when a show finishes or fails.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.meldeto.AdConfig.AdConfigItem;
import com.meldeto.AdConfig.SlotConfig;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;

@LocalLogTag("RewardAdController")
public class RewardAdController {


    /**
     * Set on every engine creation that brings a show listener. All engine callbacks forward show
     * events to the most recently set listener, not to the one passed with their own call.
     */
    private static AdShowListener tempShowListener;

    /**
     * @param context            context
     * @param adUnitId           广告位
     * @param adLoadListener     加载回调接口
     * @param adShowListener     展示回调接口
     * @param adAction           请求动作 LOAD,ISREADY,SHOW
     * @return 是否正在工作
     */
    public static synchronized boolean runAction(Context context, final String adUnitId, AdLoadListener adLoadListener, AdShowListener adShowListener, RewardAdEngine.AdAction adAction) {
        //step 1 check listener

        switch (adAction) {
            // A session is created for every load request before the listener check, so this
            // happens even when the call then throws.
            case ACTION_LOAD:
                LearnIndexStore.createSession(context, adUnitId);
                if (adLoadListener == null) {
                    throw new NullPointerException("adLoadListener is null");
                }
                break;
            // A ready check requires neither listener, so both may be null on that path.
            case ACTION_SHOW:
                if (adShowListener == null) {
                    throw new NullPointerException("adShowListener is null");
                }
                break;
            default:
                break;
        }

        //step 2 check ad config
        AdConfig adConfig = AdConfigManager.getConfig();
        // These early failures reach whichever listeners were given. Except in the disabled-slot
        // case they pass learnModel false, so no learning index is saved.
        if (adConfig == null) {
            reportError(adUnitId, "no config", "OperateAd ad config is null!", false, 0, adLoadListener, adShowListener);
            return false;
        }
        //step 3 check slot config
        SlotConfig slotConfig = adConfig.getSlotConfig(adUnitId);
        if (slotConfig == null) {
            reportError(adUnitId, "slot config not found", "OperateAd ad config adUnitId is null!", false, 0, adLoadListener, adShowListener);
            return false;
        }

        //step 4 check squence
        List<AdConfigItem> flows = slotConfig.getFlows();
        if (flows.isEmpty()) {
            reportError(adUnitId, "no sequence flow", "OperateAd ad config sequence flow is empty!", false, 0, adLoadListener, adShowListener);
            return false;
        }

        //step 5 check enable
        if (!slotConfig.isEnabled()) {
            // Only a disabled slot saves the learning index here, passing the stored load index
            // and the flow count.
            reportError(adUnitId, "slot not enable", "OperateAd adUnitId is not enable adUnitId:", adConfig.isLearningMode(), flows.size(), adLoadListener, adShowListener);
            return false;
        }

        // Reset before any engine is built, for every action that passes the checks.
        AdInfoCenter.getInstance().reset();
        reportRequest(context, adUnitId, adAction);

        // The walk always starts at position 0; in learning mode, learnIndex turns that position
        // into the stored flow. The caller gets tryFlow's result.
        return tryFlow(context, slotConfig, 0, adAction, adLoadListener, adShowListener);
    }

    /**
     * Only load and ready-check actions produce a dev event, tagged with the session from
     * LearnIndexStore. A show leaves the name empty, so nothing is sent.
     */
    private static void reportRequest(Context context, String adUnitId, RewardAdEngine.AdAction action) {
        String eventName = "";
        switch (action) {
            case ACTION_LOAD:
                eventName = "ares_dev_request";
                break;
            case ACTION_ISREADY:
                eventName = "ares_dev_ready";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AdEventReporter.reportDevEvent(eventName, adUnitId, "reward", LearnIndexStore.getSession(context, adUnitId));
        }
    }

    /**
     * Sends errorMsg to each listener that is non-null, possibly both. In learning mode it also
     * writes the stored load index back through saveLearnIndex, together with the flow count.
     */
    private static void reportError(String adUnitId, String errorMsg, String detailMsg, boolean learnModel, int flowsSize, AdLoadListener listener, AdShowListener showListener) {
        LocalLog.e("Action Error callback " + detailMsg + " adUnitId:" + adUnitId);
        if (listener != null) {
            listener.onError(adUnitId, errorMsg);
        }
        if (showListener != null) {
            showListener.onError(adUnitId, errorMsg);
        }
        if (learnModel) {
            int index = LearnIndexStore.getLearnIndex(adUnitId);
            saveLearnIndex(adUnitId, index, flowsSize);
        }
    }

    /**
     * Debug log only. No listener hears of these skips, because the walk goes on to the next
     * position.
     */
    private static void logError(String adUnitId, String errorMsg, String detailMsg) {
        LocalLog.d("Action Error callback " + detailMsg + " adUnitId:" + adUnitId);
    }

    /**
     * index is the walk position; in learning mode the flow actually used is learnIndex. Every
     * retry passes the position plus one, never the remapped flow number, so the walk advances by
     * position.
     */
    private static boolean tryFlow(final Context context, final SlotConfig slotConfig, final int index, final RewardAdEngine.AdAction adAction, final AdLoadListener adLoadListener, final AdShowListener adShowListener) {
        LocalLog.d("load adUnitID: " + slotConfig.getAdUnitId() + "     index:" + index + "      do " + adAction.name());

        final String adUnitId = slotConfig.getAdUnitId();
        List<AdConfigItem> flows = slotConfig.getFlows();
        AdConfig adConfig = AdConfigManager.getConfig();
        // A config that disappears mid-walk ends it with false and no callback.
        if (adConfig == null) {
            return false;
        }
        //learning mode
        boolean learnModel = adConfig.isLearningMode();
        int learnIndex;
        final int flowsSize = flows.size();
        // The normal end of a walk that found nothing: the listeners get 'flow no ad filled', and
        // in learning mode the stored index is saved again.
        if (index < 0 || index >= flowsSize) {
            reportError(adUnitId, "flow no ad filled", "learning mode OperateAdByEngine flow no ad filled  adUnitId:" + adUnitId,learnModel,flowsSize, adLoadListener, adShowListener);
            return false;
        } else {
            if (learnModel) {
                // Example with four flows and a stored index of 2: positions 0, 1, 2, 3 map to
                // flows 2, 0, 1, 3. The learned flow goes first, then each other flow once.
                learnIndex = learnIndex(adAction, index, flowsSize, adUnitId);
                LocalLog.d("Learn model " + slotConfig.getAdUnitId() + "   request  index:" + learnIndex);
            } else {
                learnIndex = index;
                LocalLog.d("Normal model " + slotConfig.getAdUnitId() + "   request  index:" + learnIndex);
            }
        }


        final AdConfigItem config = flows.get(learnIndex);
        final String dspName = config.getNetworkName();
        if (TextUtils.isEmpty(dspName)) {
            logError(adUnitId, "netWork name is empty", "OperateAdByEngine flow netWork is empyt adUnitId:" + adUnitId + " flow:" + learnIndex);

            return tryFlow(context, slotConfig, index + 1, adAction, adLoadListener, adShowListener);
        }


        // The walk position, not the flow number, goes to the engine's callbacks, so a load error
        // resumes from the right position. tempShowListener is taken over even when the name is
        // unknown and no engine comes back.
        final RewardAdEngine rewardEngine = createRewardEngine(context, dspName, config, index, slotConfig, learnModel, flowsSize, adLoadListener, adShowListener);
        LocalLog.d("OperateAdByEngine create Ad Engine adUnitId:" + adUnitId + " netWork Name:" + dspName + "  flow: " + learnIndex);

        if (rewardEngine == null) {
            logError(adUnitId, "unknown netWork name", "OperateAdByEngine flow unknown netWork name adUnitId:" + adUnitId + " flow:" + learnIndex);
            return tryFlow(context, slotConfig, index + 1, adAction, adLoadListener, adShowListener);
        }

        LocalLog.d("OperateAdByEngine Ad Engine start operate, key:" + config.getUnitId() + " operate:" + adAction.toString() + "  adUnitId:" + adUnitId + " dspName:" + dspName + " flow:" + learnIndex);


        try {

            boolean result = false;

            switch (adAction) {
                case ACTION_LOAD: {
                    // A load returns true whether or not the engine has a cached ad; the cache
                    // check only chooses the log line. Failures reach the walk only through the
                    // engine's onError wrapper built in createRewardEngine.
                    result = checkCache(rewardEngine, adUnitId, learnIndex, flows.size());
                }
                break;
                case ACTION_ISREADY: {
                    // Ready checks and shows retry the next position synchronously until an engine
                    // reports ready, so true means some flow in the walk was ready.
                    result = checkReady(context, slotConfig, rewardEngine, adUnitId, index, adLoadListener, adShowListener);
                }
                break;
                case ACTION_SHOW: {
                    result = showAd(context, slotConfig, rewardEngine, adUnitId, index, adLoadListener, adShowListener);
                }
                break;
            }

            return result;

        } catch (Exception e) {
            // Any exception while running the action moves on to the next position with the same
            // action and listeners.
            LocalLog.w("OperateAdByEngine operate Ad failed, adUnitId: " + adUnitId + " flow: " + learnIndex + " operate: " + adAction.toString() + " crash with " + e.getMessage());
            return tryFlow(context, slotConfig, index + 1, adAction, adLoadListener, adShowListener);
        }
    }

    private static int learnIndex(RewardAdEngine.AdAction adAction, int realIndex, int flowSize, String adUnitId) {
        int learnIndex;
        // Loads and the other actions keep separate stored indexes, so the two kinds of walk can
        // start at different flows.
        if (adAction == RewardAdEngine.AdAction.ACTION_LOAD) {
            learnIndex = LearnIndexStore.getLearnIndex(adUnitId);
        } else {
            learnIndex = LearnIndexStore.getShowLearnIndex(adUnitId);
        }
        LocalLog.d("Learn model index: " + learnIndex + "   operate:" + adAction.toString() + "     realIndex: " + realIndex);

        // tryFlow only calls this with an in-range position, so the first branch is not reached
        // from there. Position 0 returns the stored index, earlier positions shift down by one to
        // cover the flows before it, and later positions pass through unchanged.
        if (realIndex >= flowSize) {
            learnIndex = 0;
            LocalLog.d("Learn model realIndex >= flowSize:      learnIndex: " + learnIndex);
        } else if (realIndex == 0) {
            LocalLog.d("Learn model realIndex == 0      learnIndex: " + learnIndex);
        } else if (realIndex <= learnIndex) {
            learnIndex = realIndex - 1;
            LocalLog.d("Learn model realIndex <= needLearnFlowIndex      learnIndex: " + learnIndex);
        } else {
            learnIndex = realIndex;
            LocalLog.d("Learn model realIndex > needLearnFlowIndex      learnIndex: " + learnIndex);
        }
        return learnIndex;
    }

    private static void saveLearnIndex(String adUnitId, int index, int flowsSize) {
        LearnIndexStore.saveLearnIndex(adUnitId, index, flowsSize);
    }


    private static boolean checkCache(RewardAdEngine rewardEngine, String adUnitId, int index, int flowsSize) {
        // hasCache receives the remapped flow index, while isReady in the other actions receives
        // only the ad unit id.
        boolean hasCache = rewardEngine.hasCache(adUnitId, index);
        if (!hasCache) {
            LocalLog.d("get cache is empty,adUnitId:" + adUnitId + " flow:" + index);
        } else {
            LocalLog.d("get cache,adUnitId:" + adUnitId + " flow:" + index);
        }
        return true;
    }

    private static boolean checkReady(Context context, SlotConfig slotConfig, RewardAdEngine engine, String adUnitId, int index, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        if (engine.isReady(adUnitId)) {
            LocalLog.d("isReady true ");
            return true;
        } else {
            return tryFlow(context, slotConfig, index + 1, RewardAdEngine.AdAction.ACTION_ISREADY, adLoadListener, adShowListener);
        }
    }

    private static boolean showAd(Context context, SlotConfig slotConfig, RewardAdEngine engine, String adUnitId, int index, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        if (engine.isReady(adUnitId)) {
            LocalLog.d("isReady true and show ad");
            // show returns nothing, so true means only that the engine was ready when show was
            // called. The outcome arrives through the wrapped show listener.
            engine.show(adUnitId);
            return true;
        } else {
            LocalLog.d("OperateAdByEngine show ad failed, load next flow  adUnitId:" + adUnitId + " flow:" + index);
            return tryFlow(context, slotConfig, index + 1, RewardAdEngine.AdAction.ACTION_SHOW, adLoadListener, adShowListener);
        }
    }

    private static RewardAdEngine createRewardEngine(final Context context, final String dspName, final AdConfigItem config, final int flowIndex, final SlotConfig slotConfig, final boolean learnModel, final int flowsSize, final AdLoadListener adLoadListener, final AdShowListener adShowListener) {
        // A caller with a show listener takes over the shared one before the engine is built, so
        // every existing engine's show callbacks now reach it. A load or ready check without one
        // leaves a playing ad's listener in place.
        if (adShowListener != null) {
            tempShowListener = adShowListener;
        }
        // Every engine gets fresh wrapper listeners that capture this call's arguments. The load
        // wrapper keeps the caller's own load listener, while the show wrapper reads
        // tempShowListener at callback time.
        RewardAdEngine engine = RewardAdEngineFactory.createRewardEngine(context, dspName, config, new AdLoadListener() {
            @Override
            public void onLoad(String slotID) {
                LocalLog.d("RewardAdController AD_USER_FILL");

                // The fill dev event uses the session that runAction created for the load.
                AdEventReporter.reportDevEvent("ares_dev_fill", slotID, "reward", LearnIndexStore.getSession(context, slotID));


                if (adLoadListener != null) {
                    adLoadListener.onLoad(slotID);

                }
                if (tempShowListener != null) {
                    LocalLog.d("RewardAdController onLoad adTempShowListener != null");
                }
                // On a fill in learning mode, saveLearnIndex receives the stored load index and
                // the flow count.
                if (learnModel) {
                    saveLearnIndex(slotID, LearnIndexStore.getLearnIndex(slotID), flowsSize);
                }
            }

            @Override
            public void onError(String slotID, String msg) {

                // A load error always resumes the walk as ACTION_LOAD from the next position,
                // whatever action built this engine. It neither reports nor forwards the error
                // itself; the listeners hear only when the walk ends.
                tryFlow(context, slotConfig, flowIndex + 1, RewardAdEngine.AdAction.ACTION_LOAD, adLoadListener, adShowListener);
                LocalLog.d("RewardAdController AD_USER_FAIL");

                if (tempShowListener != null) {
                    LocalLog.d("RewardAdController onError adTempShowListener != null");
                }
            }
        }
                , new AdShowListener() {
            @Override
            public void onStart(String slotID) {
                // Reported under the session before being forwarded; the session stays open until
                // the show finishes or errors.
                AdEventReporter.reportDevEvent("ares_dev_impression", slotID, "reward", LearnIndexStore.getSession(context, slotID));
                LocalLog.d("RewardAdController AD_USER_START");
                if (tempShowListener != null) {
                    tempShowListener.onStart(slotID);

                }


            }

            @Override
            public void onError(String slotID, String msg) {
                LocalLog.d("RewardAdController AD_USER_SHOW_ERROR");
                // A show error ends the session and is passed on to the app's show listener.
                LearnIndexStore.clearSession(context, slotID);
                if (tempShowListener != null) {
                    tempShowListener.onError(slotID, msg);
                }

            }

            @Override
            public void onFinish(String slotID, boolean rewarded) {
                LocalLog.d("RewardAdController AD_USER_FINISH");
                // The finish event is sent before clearSession, so it is tagged with the session
                // that is about to be cleared.
                AdEventReporter.reportDevEvent("ares_dev_finish", slotID, "reward", LearnIndexStore.getSession(context, slotID));
                LearnIndexStore.clearSession(context, slotID);
                if (tempShowListener != null) {
                    tempShowListener.onFinish(slotID, rewarded);
                }
            }

            @Override
            public void onClick(String slotID) {

                AdEventReporter.reportDevEvent("ares_dev_click", slotID, "reward", LearnIndexStore.getSession(context, slotID));
                LocalLog.d("RewardAdController AD_USER_CLICK");
                if (tempShowListener != null) {
                    tempShowListener.onClick(slotID);
                }
            }
        });
        if (tempShowListener != null) {
            LocalLog.d("RewardAdController  return rewardAdEngine adTempShowListener != null");
        }
        return engine;
    }
}
