/*
 * Parses the config JSON once, in the constructor, into a list of slots (each with its flows in
 * order) and a list of DSP entries; the lookups scan these lists. A missing file_ver becomes "0",
 * a missing learning_mode becomes false, and missing slots or dsp arrays leave the lists empty. A
 * slot without an id, or an array element that is not an object, throws JSONException. The getters
 * return the lists themselves, not copies.
 */
package com.meldeto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mobi.android.base.DspType;

/**
 * The ad config the config server sends, as JSON:
 * {"file_ver": "7", "learning_mode": false,
 *  "slots": [{"id": "reward_main", "enabled": true, "flows": [{"network": "AdmobReward", "unit": "..."}]}],
 *  "dsp": [{"name": "AdmobReward", "key": "...", "limit_time": 8000}]}
 * Network and DSP names are DspType.toString() values; limit_time is in milliseconds.
 */
public class AdConfig {

    private final String fileVer;
    private final boolean learningMode;
    private final List<SlotConfig> slotConfigs = new ArrayList<>();
    private final List<DspInfo> dspInfos = new ArrayList<>();

    public AdConfig(JSONObject json) throws JSONException {
        fileVer = json.optString("file_ver", "0");
        learningMode = json.optBoolean("learning_mode");
        JSONArray slots = json.optJSONArray("slots");
        // The null check in the loop condition treats an absent array as empty.
        for (int i = 0; slots != null && i < slots.length(); i++) {
            slotConfigs.add(new SlotConfig(slots.getJSONObject(i)));
        }
        JSONArray dsps = json.optJSONArray("dsp");
        for (int i = 0; dsps != null && i < dsps.length(); i++) {
            JSONObject dsp = dsps.getJSONObject(i);
            // An absent name becomes an empty string, an absent key becomes null, and an absent
            // limit_time becomes 0.
            dspInfos.add(new DspInfo(dsp.optString("name"), dsp.optString("key", null), dsp.optLong("limit_time")));
        }
    }

    public String getFileVer() {
        return fileVer;
    }

    public boolean isLearningMode() {
        return learningMode;
    }

    /**
     * With duplicate ids the first slot wins; when no slot has the id, the result is null.
     */
    public SlotConfig getSlotConfig(String id) {
        for (SlotConfig slotConfig : slotConfigs) {
            if (slotConfig.getAdUnitId().equals(id)) {
                return slotConfig;
            }
        }
        return null;
    }

    public List<SlotConfig> getSlotConfigs() {
        return slotConfigs;
    }

    public List<DspInfo> getDspInfos() {
        return dspInfos;
    }

    /**
     * The unit ids of every flow, in any slot, whose network is this type, in config order. The
     * list is new on every call, so callers may add to it.
     */
    public List<String> getUnitIds(DspType type) {
        // For example, slots reward_main with flows AdmobReward[u1] and AdColonyReward[z1], and
        // reward_extra with AdmobReward[u2], give [u1, u2] for the type whose toString() is
        // AdmobReward. Duplicate unit ids are kept.
        List<String> unitIds = new ArrayList<>();
        for (SlotConfig slotConfig : slotConfigs) {
            for (AdConfigItem item : slotConfig.getFlows()) {
                // The match is exact and case-sensitive against the type's toString().
                if (type.toString().equals(item.getNetworkName())) {
                    unitIds.add(item.getUnitId());
                }
            }
        }
        return unitIds;
    }

    public static class SlotConfig {
        private final String adUnitId;
        private final boolean enabled;
        private final List<AdConfigItem> flows = new ArrayList<>();

        SlotConfig(JSONObject json) throws JSONException {
            // getString throws when id is absent, which makes the whole AdConfig constructor fail.
            adUnitId = json.getString("id");
            // A slot without enabled counts as enabled.
            enabled = json.optBoolean("enabled", true);
            JSONArray items = json.optJSONArray("flows");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // An absent network or unit becomes an empty string, never null.
                flows.add(new AdConfigItem(item.optString("network"), item.optString("unit")));
            }
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public List<AdConfigItem> getFlows() {
            return flows;
        }
    }

    /**
     * The constructor is public, so flows can be built outside a config, as the interstitial
     * example does with an empty unit id.
     */
    public static class AdConfigItem {
        private final String networkName;
        private final String unitId;

        public AdConfigItem(String networkName, String unitId) {
            this.networkName = networkName;
            this.unitId = unitId;
        }

        public String getNetworkName() {
            return networkName;
        }

        public String getUnitId() {
            return unitId;
        }
    }

    public static class DspInfo {
        private final String dspName;
        private final String appKey;
        private final long limitTime;

        DspInfo(String dspName, String appKey, long limitTime) {
            this.dspName = dspName;
            this.appKey = appKey;
            this.limitTime = limitTime;
        }

        public String getDspName() {
            return dspName;
        }

        public String getAppKey() {
            return appKey;
        }

        public long getLimitTime() {
            return limitTime;
        }
    }
}
