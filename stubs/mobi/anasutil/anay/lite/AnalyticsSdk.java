package mobi.anasutil.anay.lite;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics library: the switch for uploading install and ad events, and the
 * event sink, which logs each event and keeps it so the example and tests can read what was sent.
 */
public class AnalyticsSdk {

    private static volatile boolean uploadInstallAndAds = true;
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static boolean isUploadInstallAndAds() {
        return uploadInstallAndAds;
    }

    public static void setUploadInstallAndAds(boolean upload) {
        uploadInstallAndAds = upload;
    }

    public static void sendEvent(String name, Map<String, String> params) {
        Event event = new Event(name, params);
        Log.i("AnalyticsSdk", event.toString());
        events.add(event);
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        events.clear();
    }

    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }
}
