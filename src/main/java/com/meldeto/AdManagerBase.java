package com.meldeto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.HashMap;
import java.util.Map;

import mobi.android.base.ComponentHolder;

/**
 * Base of the singleton reward managers: engines waiting for a load result by unit id, the ad the
 * last engine asked about (slot, unit and request id) and the load time limit of the DSP entry.
 */
@LocalLogTag("AdManagerBase")
public abstract class AdManagerBase {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The game's slot and the network unit of the current ad, set by setCurrentAd.
     */
    protected String slotId;
    protected String unitId;
    private String requestId;
    private long limitTime;
    private final Map<String, RewardAdEngine> engines = new HashMap<>();

    /**
     * Reads the network's ids, app key and limit time from the config. False when they are missing.
     */
    protected abstract boolean loadConfig();

    public void registerEngine(String unitId, RewardAdEngine engine) {
        engines.put(unitId, engine);
    }

    public RewardAdEngine getEngine(String unitId) {
        return engines.get(unitId);
    }

    public void removeEngine(String unitId) {
        engines.remove(unitId);
    }

    public void setCurrentAd(String slotId, String unitId, String requestId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Milliseconds a load may take; 0 or less means no limit.
     */
    protected void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Once the limit time has passed, the engine registered under unitId now gets one load error,
     * unless it already had its load result (showing), so the walk goes on to the next flow. It
     * stays registered: a late result finds it showing and is dropped.
     */
    public void startLimitTimer(final String tag, final String unitId) {
        final RewardAdEngine engine = getEngine(unitId);
        if (engine == null || limitTime <= 0) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (engine.showing) {
                    return;
                }
                LocalLog.d(tag + " load over time " + limitTime + " ms, unitId: " + unitId);
                engine.showing = true;
                if (engine.getLoadListener() != null) {
                    engine.getLoadListener().onError(engine.placementId, "load time out");
                }
            }
        }, limitTime);
    }

    protected Context getContext() {
        return ComponentHolder.getContext();
    }
}
