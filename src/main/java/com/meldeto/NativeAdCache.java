/*
 * Process-wide singleton map from ad unit id to the last native ad loaded for it. The native flow
 * loader stores each fill here and, outside learning mode, hands back a cached entry before asking
 * any network.
 */
package com.meldeto;

import java.util.HashMap;
import java.util.Map;

import mobi.android.base.NativeAdData;

public class NativeAdCache {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile NativeAdCache instance;
    private Map<String, NativeAdData> adCache = new HashMap<>();

    public static NativeAdCache getInstance() {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, NativeAdData data) {
        if (adCache.containsKey(key)) {
            adCache.remove(key);
        }
        adCache.put(key, data);
    }

    public NativeAdData get(String key) {
        return adCache.get(key);
    }

    public boolean remove(String key) {
        if (adCache.remove(key) != null) {
            return true;
        } else {
            return false;
        }
    }
}
