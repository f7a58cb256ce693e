/*
 * Loads a native ad for a slot. It first checks the global config and the slot's settings, then
 * steps recursively through the slot's flows with tryLoadFlow. Each step builds an engine through
 * the factory and advances on an error callback, an exception or an unknown network. In learning
 * mode the starting flow comes from LearnIndexStore and the walk may wrap past the end once.
 * Outside learning mode, a fill cached in NativeAdCache is returned before the engine is asked.
 */
package com.meldeto;

import android.content.Context;
import android.text.TextUtils;

import com.meldeto.AdConfig.AdConfigItem;
import com.meldeto.AdConfig.SlotConfig;
import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.NativeAdData;
import mobi.android.base.NativeAdLoadListener;
import mobi.android.base.NativeAdViewBinder;

/**
 * Walks a slot's flow list in order, trying one ad network per flow until one fills or the list
 * runs out. Each request's session and start index travel with its walk.
 */
public class NativeAdFlowLoader {

    /**
     * 加载 native 广告
     *
     * @param adUnitId 广告位
     * @param binder NativeViewBinder
     * @param loadListener NativeAdLoadListener can not be null ！
     */
    public static void loadNativeAd(final String adUnitId, final NativeAdViewBinder binder, final NativeAdLoadListener loadListener) {
        // Taken from the shared component holder rather than a parameter; it is passed to every
        // engine the walk builds.
        final Context context = ComponentHolder.getContext();
        // A new session for each call; its dev events are reported under it.
        final String sessionId = AdUtils.generateUuid();
        // Checked after the session id is made but before any event is reported, so a null
        // listener fails without leaving anything in the reports.
        if (loadListener == null) {
            throw new NullPointerException(" InterAdLoadListener is null");
        }
        // 'try' is reported for every request that passes the listener check, even one that then
        // fails on config; 'start' is reported below only when a walk actually begins.
        AdEventReporter.reportSlotStatus(adUnitId, "try");
        final AdConfig adConfig = AdConfigManager.getConfig();
        if (adConfig == null) {
            loadListener.onError(adUnitId, "no config");
            LocalLog.d("OperateAd ad config is null!");
            return;
        }
        //find config from adUnitId
        SlotConfig slotConfig = adConfig.getSlotConfig(adUnitId);
        if (slotConfig == null) {
            loadListener.onError(adUnitId, "slot config not found");
            LocalLog.d("OperateAd native ad config slotId is null!");
            return;
        }
        // Only the disabled-slot exit also reports the slot status 'closed'; the other early exits
        // just call onError and log.
        if (!slotConfig.isEnabled()) {
            loadListener.onError(adUnitId, "slot not enable");
            LocalLog.d("OperateAd slotId is not enable slotId:" + adUnitId);
            AdEventReporter.reportSlotStatus(adUnitId, "closed");
            return;
        }

        //get sequence flow
        final List<AdConfigItem> sequenceFlow = slotConfig.getFlows();
        // isEmpty is called without a null check, so the slot config must return a list. An empty
        // list ends the request before the modulo below, which would otherwise divide by zero.
        if (sequenceFlow.isEmpty()) {
            loadListener.onError(adUnitId, "no sequence flow");
            LocalLog.d("OperateAd ad config sequence flow is empty!");
            return;
        }

        // Flow index the request starts from. Learning mode resumes from the stored index, and
        // every terminal path writes lastIndex + 1 back. Otherwise every request starts at the
        // first flow.
        final int lastIndex;
        if (adConfig.isLearningMode()) {
            lastIndex = LearnIndexStore.getLearnIndex(slotConfig.getAdUnitId());
            LocalLog.d("learning mode: last index: " + lastIndex);
        } else {
            lastIndex = 0;
            LocalLog.d("not learning mode: last index: " + lastIndex);
        }

        AdEventReporter.reportSlotStatus(adUnitId, "start");
        AdEventReporter.reportDevEvent("ares_dev_request", adUnitId, "native", sessionId);
        // The start index is reduced modulo the flow count, while lastIndex keeps the raw stored
        // value. Example: with a stored 7 and three flows, the walk begins at flow 1, tries 2,
        // wraps to 0, stops on reaching 1 again, and stores 8.
        tryLoadFlow(context, slotConfig, sequenceFlow, lastIndex % sequenceFlow.size(), loadListener, null, binder, false, lastIndex, sessionId);
    }

    /**
     * One step of the walk. flowIndex is the position to try. reason carries the previous step's
     * error text as a fallback message. isSecond marks that the walk has already wrapped.
     * lastIndex and sessionId stay fixed for the whole request.
     */
    public static void tryLoadFlow(final Context context, final SlotConfig slotConfig, final List<AdConfigItem> sequenceFlow, final int flowIndex, final NativeAdLoadListener loadListener, final String reason, final NativeAdViewBinder binder, final boolean isSecond, final int lastIndex, final String sessionId) {
        final String adUnitId = slotConfig.getAdUnitId();
        // The config is read again on every step instead of being passed along, so a config
        // swapped mid-walk changes the learning-mode branches below; a null config skips them all.
        final AdConfig adConfig = AdConfigManager.getConfig();
        int realFlowIndex = flowIndex;
        boolean newPlan = isSecond;

        // learning mode: wrap around once, then stop at the flow the request started from
        if (adConfig != null && adConfig.isLearningMode() && realFlowIndex >= 0) {
            LocalLog.d("learning mode："+"flowindex is: "+realFlowIndex);
            // Wrapping happens at most once per request: afterwards newPlan stays true, and the
            // stop check below ends the walk before the index can reach the end again.
            if (realFlowIndex >= sequenceFlow.size()) {
                realFlowIndex = realFlowIndex % sequenceFlow.size();
                newPlan = true;
                LocalLog.d("learning mode "+"issecond true, flow index: "+realFlowIndex);
            }
            // Once wrapped, reaching the start flow (lastIndex modulo the flow count) means every
            // flow has been tried. If the walk started at flow 0, this fires right at the wrap.
            if (newPlan && realFlowIndex >= lastIndex%sequenceFlow.size()) {
                loadListener.onError(adUnitId, "flow no ad filled");
                LocalLog.d("learning mode OperateAdByEngine flow no ad filled  slotId:" + adUnitId + " flow:" + realFlowIndex);
                AdEventReporter.reportFlowFailure(adUnitId, String.valueOf(realFlowIndex), "no fill");
                if (adConfig != null && adConfig.isLearningMode()) {
                    LearnIndexStore.setLearnIndex(adUnitId, lastIndex+1);
                }
                return;
            }
        }

        // Outside learning mode this is the normal end of the walk, when the index passes the last
        // flow. When the learning branch above ran, the index is already below the flow count, so
        // only a negative index ends here.
        if (realFlowIndex < 0 || realFlowIndex >= sequenceFlow.size()) {
            loadListener.onError(adUnitId, "flow no ad filled");
            LocalLog.d("OperateAdByEngine flow no ad filled  slotId:" + adUnitId + " flow:" + realFlowIndex);
            AdEventReporter.reportFlowFailure(adUnitId, String.valueOf(realFlowIndex), "no fill");
            if (adConfig != null && adConfig.isLearningMode()) {
                LearnIndexStore.setLearnIndex(adUnitId, lastIndex+1);
            }
            return;
        }

        // Copied into finals for the anonymous listener; index and isSecondFinal are what the
        // callbacks pass on when they resume the walk.
        final AdConfigItem flowItem = sequenceFlow.get(realFlowIndex);
        final int index = realFlowIndex;
        final boolean isSecondFinal = newPlan;
        String dspName = flowItem.getNetworkName();
        // Unlike an unknown name, an empty name ends the whole request instead of moving on to the
        // next flow.
        if (TextUtils.isEmpty(dspName)) {
            loadListener.onError(adUnitId, "netWork name is empty");
            LocalLog.d("OperateAdByEngine flow netWork Name is empyt slotId:" + adUnitId + " flow:" + index);
            AdEventReporter.reportFlowFailure(adUnitId, String.valueOf(realFlowIndex), "netWork name is empty");
            if (adConfig != null && adConfig.isLearningMode()) {
                LearnIndexStore.setLearnIndex(adUnitId, lastIndex+1);
            }
            return;
        }

        LocalLog.d("OperateAdByEngine create Ad Engine slotId:" + adUnitId + " dspName:" + dspName);
        final NativeAdEngine nativeAdEngine = NativeAdEngineFactory.createEngine(context, dspName, flowItem);
        // The walk goes on to the next flow; the caller hears only the request's outcome.
        if (nativeAdEngine == null) {
            LocalLog.d("OperateAdByEngine flow unknown netWork name slotId:" + adUnitId + " flow:" + index);
            AdEventReporter.reportFlowFailure(adUnitId, String.valueOf(realFlowIndex), "unknown netWork name:" + dspName);
            tryLoadFlow(context, slotConfig, sequenceFlow, index + 1, loadListener, "unknow netWork name", binder, isSecondFinal, lastIndex, sessionId);
            return;
        }

        // Identifies this single network attempt. The request, fill, click and impression reports
        // share it, and a fill stamps it onto the ad data.
        final String requestId = AdUtils.generateUuid();
        LocalLog.d("OperateAdByEngine flow start operate  adUnitId:" + adUnitId + " flow:" + index);
        AdEventReporter.reportFlowStart(adUnitId, String.valueOf(realFlowIndex), dspName, flowItem.getUnitId());
        AdEventReporter.reportRequest(requestId, nativeAdEngine.getDspType().getPlatform(), "native", adUnitId, flowItem.getUnitId());


        // Checked after the flow start and request are reported and the engine is built, so a
        // cache hit still counts as both. A hit sends a dev fill but no fill report. Learning mode
        // bypasses the cache, so every learning request reaches a network.
        if (adConfig != null && !adConfig.isLearningMode()) {
            NativeAdData adData = NativeAdCache.getInstance().get(adUnitId);
            if (adData != null) {
                loadListener.onAdLoaded(adUnitId, adData);
                AdEventReporter.reportDevEvent("ares_dev_fill", adUnitId, "native", sessionId);
                return;
            }
        }
        //加载native广告
        try {
            // Each onError call continues the walk from inside the callback by calling tryLoadFlow
            // with the next index and the same wrap flag, lastIndex and session.
            nativeAdEngine.loadAd(adUnitId, realFlowIndex, binder, new NativeAdEngine.NativeAdEngineListener() {

                @LocalLogTag("InterstitialAdController")
                @Override
                public void onError(String errorMsg) {
                    String message;
                    // A null message falls back to the reason handed down from the previous step,
                    // which is null for the walk's first flow.
                    if (errorMsg != null) {
                        LocalLog.w(errorMsg);
                        message = errorMsg;
                    } else {
                        message = reason;
                    }
                    LocalLog.d("OperateAdByEngine flow OperateAd onError slotId:" + adUnitId + " flow:" + index);
                    AdEventReporter.reportFlowError(adUnitId, String.valueOf(index), message, flowItem.getUnitId());
                    AdEventReporter.reportLoadError(adUnitId, dspName, index, message, flowItem.getUnitId());
                    tryLoadFlow(context, slotConfig, sequenceFlow, index + 1, loadListener, message, binder, isSecondFinal, lastIndex, sessionId);
                }

                @Override
                public void onLoaded(NativeAdData adData) {
                    LocalLog.d("OperateAdByEngine flow OperateAd loaded slotId:" + adUnitId + " flow:" + index);
                    // The ad carries the per-attempt request id; the walk's session id goes only
                    // into the dev event.
                    adData.setaSessionId(requestId);
                    AdEventReporter.reportFlowLoaded(adUnitId, String.valueOf(index), dspName, flowItem.getUnitId());
                    AdEventReporter.reportFill(requestId, nativeAdEngine.getDspType().getPlatform(), "native", adUnitId, flowItem.getUnitId());
                    // The listener hears of the fill before the ad is cached, so code run inside
                    // onAdLoaded does not yet find this ad in NativeAdCache.
                    loadListener.onAdLoaded(adUnitId, adData);
                    AdEventReporter.reportDevEvent("ares_dev_fill", adUnitId, "native", sessionId);
                    // Replaces any earlier ad cached for this ad unit. Outside learning mode,
                    // later requests for the unit return this ad without loading, as long as the
                    // entry stays in the cache.
                    NativeAdCache.getInstance().put(adUnitId, adData);
                    if (adConfig != null && adConfig.isLearningMode()) {
                        LearnIndexStore.setLearnIndex(adUnitId, lastIndex+1);
                    }
                }

                @Override
                public void onClicked() {
                    LocalLog.d("OperateAdByEngine flow OperateAd clicked slotId:" + adUnitId + " flow:" + index);
                    AdEventReporter.reportFlowClick(adUnitId, String.valueOf(index), dspName, flowItem.getUnitId(), requestId);
                    AdEventReporter.reportClick(requestId, nativeAdEngine.getDspType().getPlatform(), "native", adUnitId, flowItem.getUnitId(), null, null, null);
                    loadListener.onAdClicked(adUnitId);
                    AdEventReporter.reportDevEvent("ares_dev_click", adUnitId, "native", sessionId);
                }

                // Impressions are only reported; no load listener method is called here.
                @Override
                public void onOpened() {
                    LocalLog.d("OperateAdByEngine flow OperateAd opened slotId:" + adUnitId + " flow:" + index);
                    AdEventReporter.reportFlowImpression(adUnitId, dspName, flowItem.getUnitId(), requestId);
                    AdEventReporter.reportImpression(requestId, nativeAdEngine.getDspType().getPlatform(), "native", adUnitId, flowItem.getUnitId(), null, null, null);
                    AdEventReporter.reportDevEvent("ares_dev_impression", adUnitId, "native", sessionId);
                }
            });
        } catch (Exception e) {
            // An exception is handled like an error callback, except the reported error is just
            // 'exception' and the exception message becomes the reason for the next step.
            AdEventReporter.reportFlowError(adUnitId, String.valueOf(index), "exception", flowItem.getUnitId());
            LocalLog.w("load ad failed, try to load next flow");
            tryLoadFlow(context, slotConfig, sequenceFlow, index + 1, loadListener, e.getMessage(), binder, isSecondFinal, lastIndex, sessionId);
        }
    }
}
