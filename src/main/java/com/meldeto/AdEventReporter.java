/*
 * Turns SDK events into analytics events. Most methods pass a fixed event name and key/value pairs
 * to send, which leaves out pairs whose value is null and keeps the order given; report(name,
 * params) hands its map on unchanged. The ares_med_* methods share the keys bidid, network,
 * adtype, slot and unit, and the impression, click and show-error events add the creative's
 * crttitle, offer and crttype. The other events use slot, dsp, flow, unit and session keys.
 * Numbers and booleans are sent as strings.
 */
package com.meldeto;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.anasutil.anay.lite.AnalyticsSdk;

/**
 * One method per SDK event: each hands the event's name and its params (null values left out)
 * to the analytics library. The ares_med_* ad events use the same param names as AdInfoCenter's.
 */
public class AdEventReporter {

    /**
     * Arguments alternate between key and value. An odd count throws
     * ArrayIndexOutOfBoundsException when the last key is read.
     */
    private static void send(String name, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Only a null value drops its pair; an empty string is kept. For example,
            // reportRequest("r1", "admob", "reward", null, "u1") sends bidid, network, adtype and
            // unit, with no slot.
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        // A LinkedHashMap keeps the params in the order the method lists them.
        AnalyticsSdk.sendEvent(name, params);
    }

    public static void report(String name) {
        // With no pairs, the event goes out with an empty map.
        send(name);
    }

    public static void report(String name, Map<String, String> params) {
        // The caller's map is passed as is, so null values are not removed here.
        AnalyticsSdk.sendEvent(name, params);
    }

    public static void reportRequest(String requestId, String platform, String format, String slotId, String unitId) {
        send("ares_med_request", "bidid", requestId, "network", platform, "adtype", format, "slot", slotId, "unit", unitId);
    }

    public static void reportFill(String requestId, String platform, String format, String slotId, String unitId) {
        send("ares_med_fill", "bidid", requestId, "network", platform, "adtype", format, "slot", slotId, "unit", unitId);
    }

    public static void reportLoadFailed(String requestId, String platform, String format, String slotId, String unitId, String reason) {
        send("ares_med_load_failed", "bidid", requestId, "network", platform, "adtype", format, "slot", slotId, "unit", unitId, "reason", reason);
    }

    public static void reportImpression(String requestId, String platform, String format, String slotId, String unitId, String title, String offer, String creativeType) {
        send("ares_med_impression", "bidid", requestId, "network", platform, "adtype", format, "slot", slotId, "unit", unitId,
                "crttitle", title, "offer", offer, "crttype", creativeType);
    }

    public static void reportClick(String requestId, String platform, String format, String slotId, String unitId, String title, String offer, String creativeType) {
        send("ares_med_click", "bidid", requestId, "network", platform, "adtype", format, "slot", slotId, "unit", unitId,
                "crttitle", title, "offer", offer, "crttype", creativeType);
    }

    public static void reportShowError(String requestId, String platform, String format, String slotId, String unitId, String title, String offer, String creativeType, String error) {
        send("ares_med_show_error", "bidid", requestId, "network", platform, "adtype", format, "slot", slotId, "unit", unitId,
                "crttitle", title, "offer", offer, "crttype", creativeType, "reason", error);
    }

    public static void reportShowStart(String slotId, String dspName, String unitId, String sessionId) {
        send("ad_show_start", "slot", slotId, "dsp", dspName, "unit", unitId, "session", sessionId);
    }

    public static void reportFinish(String slotId, boolean rewarded, String dspName, String unitId) {
        // String.valueOf never returns null, so rewarded is always sent as "true" or "false".
        send("ad_finish", "slot", slotId, "rewarded", String.valueOf(rewarded), "dsp", dspName, "unit", unitId);
    }

    public static void reportLoaded(String slotId, int flowIndex, String dspName, String unitId) {
        // The flow index is sent as a decimal string, so flow 0 is sent as "0".
        send("ad_loaded", "slot", slotId, "flow", String.valueOf(flowIndex), "dsp", dspName, "unit", unitId);
    }

    /**
     * Only the DSP name is attached to this event.
     */
    public static void reportShow(String dspName) {
        send("ad_show", "dsp", dspName);
    }

    public static void reportSessionClick(String flag, String dspName, String sessionId) {
        send("ad_session_click", "flag", flag, "dsp", dspName, "session", sessionId);
    }

    public static void reportInitStart(String network) {
        send("ad_init_start", "network", network);
    }

    public static void reportInitFailed(String network, String reason) {
        send("ad_init_failed", "network", network, "reason", reason);
    }

    public static void reportDevEvent(String name, String slotId, String format, String sessionId) {
        // The caller chooses the event name, and it gets the slot, adtype and session keys.
        send(name, "slot", slotId, "adtype", format, "session", sessionId);
    }

    public static void reportFlowError(String slotId, String flow, String reason, String detail) {
        // AdColonyRewardEngine passes the flow index as a string, and the action name as detail.
        send("flow_error", "slot", slotId, "flow", flow, "reason", reason, "detail", detail);
    }

    public static void reportFlowFailure(String slotId, String flow, String reason) {
        send("flow_failure", "slot", slotId, "flow", flow, "reason", reason);
    }

    public static void reportFlowStart(String slotId, String flow, String dspName, String unitId) {
        send("flow_start", "slot", slotId, "flow", flow, "dsp", dspName, "unit", unitId);
    }

    public static void reportFlowLoaded(String slotId, String flow, String dspName, String unitId) {
        send("flow_loaded", "slot", slotId, "flow", flow, "dsp", dspName, "unit", unitId);
    }

    public static void reportFlowClick(String slotId, String flow, String dspName, String unitId, String requestId) {
        send("flow_click", "slot", slotId, "flow", flow, "dsp", dspName, "unit", unitId, "bidid", requestId);
    }

    public static void reportFlowImpression(String slotId, String dspName, String unitId, String requestId) {
        // Unlike the other flow_* events, this one carries no flow key.
        send("flow_impression", "slot", slotId, "dsp", dspName, "unit", unitId, "bidid", requestId);
    }

    public static void reportLoadError(String slotId, String dspName, int flowIndex, String reason, String unitId) {
        // The flow index is sent as a string and placed after dsp.
        send("load_error", "slot", slotId, "dsp", dspName, "flow", String.valueOf(flowIndex), "reason", reason, "unit", unitId);
    }

    public static void reportSlotStatus(String slotId, String status) {
        send("slot_status", "slot", slotId, "status", status);
    }

    public static void reportLeftApplication(String flag, String dspName, String unitId) {
        send("left_application", "flag", flag, "dsp", dspName, "unit", unitId);
    }
}
