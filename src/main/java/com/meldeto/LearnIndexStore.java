package com.meldeto;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per slot: the learning-mode start flows (one for loads, one for ready checks and shows, both 0
 * until set) and the id of the current load session.
 */
public class LearnIndexStore {

    private static final String PREFS = "ad_learn_session";
    private static final Map<String, Integer> loadIndexes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> showIndexes = new ConcurrentHashMap<>();

    public static void createSession(Context context, String slotId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(slotId, UUID.randomUUID().toString()).apply();
    }

    /** The current session id, or null when none was created or it was cleared. */
    public static String getSession(Context context, String slotId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(slotId, null);
    }

    public static void clearSession(Context context, String slotId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(slotId).apply();
    }

    public static int getLearnIndex(String slotId) {
        Integer index = loadIndexes.get(slotId);
        return index == null ? 0 : index;
    }

    public static int getShowLearnIndex(String slotId) {
        Integer index = showIndexes.get(slotId);
        return index == null ? 0 : index;
    }

    /** Stores the next load's start flow as given; readers that need it in range take a modulo. */
    public static void setLearnIndex(String slotId, int index) {
        loadIndexes.put(slotId, index);
    }

    /**
     * After a load ends: ready checks and shows start at the flow this load started at, and the
     * next load starts one flow later, wrapping at flowCount.
     */
    public static void saveLearnIndex(String slotId, int index, int flowCount) {
        showIndexes.put(slotId, index);
        loadIndexes.put(slotId, (index + 1) % flowCount);
    }

    public static void resetLearnIndex(String slotId) {
        loadIndexes.remove(slotId);
        showIndexes.remove(slotId);
    }
}
