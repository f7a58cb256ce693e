/*
 * Checks AdInfoCenter's ad reporting under Robolectric. Creating an AdActivity is expected to
 * report one impression built from pendingInfo. Two click reports are expected to collapse into a
 * single event. With install and ad uploads turned off, creating the activity again is expected to
 * report function_close.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.anasutil.anay.lite.AnalyticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdInfoCenterTest {

    /**
     * Empty activity class. Creating one is what the test expects the center to react to with an
     * impression, or with function_close once uploads are off.
     */
    public static class AdActivity extends Activity {
    }

    @Test
    public void adActivityReportsImpressionThenOneClickAndFunctionCloseWhenUploadsOff() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentHolder.setNoDisplayActivity(game);
        AdInfoCenter center = AdInfoCenter.getInstance();
        // Reset comes before init so that state the singleton kept from an earlier test cannot
        // change the event counts below.
        center.reset();
        center.init(game.getApplicationContext());
        AnalyticsSdk.setUploadInstallAndAds(true);
        // Uploads are switched on and the global event log is emptied, so only this test's events
        // are counted.
        AnalyticsSdk.clearEvents();
        // The pendingInfo keys reach the events under other names: title becomes crttitle,
        // sessionid becomes bidid, package becomes offer and platform becomes network, as the
        // assertions below check.
        center.pendingInfo.put("title", "Castle Run");
        center.pendingInfo.put("package", "com.castle.run");
        center.pendingInfo.put("platform", "admob");
        center.pendingInfo.put("sessionid", "s1");
        center.pendingInfo.put("action", "ares_med_impression");

        Robolectric.buildActivity(AdActivity.class).create();
        // Polls up to 5 s in 5 ms steps instead of idling the looper, so the test passes even if
        // the impression is not reported at once.
        long end = System.currentTimeMillis() + 5000;
        while (named("ares_med_impression").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        List<AnalyticsSdk.Event> impressions = named("ares_med_impression");
        assertEquals(1, impressions.size());
        assertEquals("Castle Run", impressions.get(0).params.get("crttitle"));
        assertEquals("s1", impressions.get(0).params.get("bidid"));

        center.reportData2("ares_med_click");
        // The repeated click must be dropped, so exactly one click event is expected.
        center.reportData2("ares_med_click");
        List<AnalyticsSdk.Event> clicks = named("ares_med_click");
        assertEquals(1, clicks.size());
        assertEquals("com.castle.run", clicks.get(0).params.get("offer"));
        assertEquals("admob", clicks.get(0).params.get("network"));

        // The finally block restores the static upload flag so a failing assertion cannot leave
        // uploads off for later tests.
        AnalyticsSdk.setUploadInstallAndAds(false);
        try {
            Robolectric.buildActivity(AdActivity.class).create();
            assertTrue(!named("function_close").isEmpty());
        } finally {
            AnalyticsSdk.setUploadInstallAndAds(true);
        }
    }

    /**
     * Returns the recorded events whose name matches exactly, keeping the order in which they were
     * logged.
     */
    private static List<AnalyticsSdk.Event> named(String name) {
        List<AnalyticsSdk.Event> found = new ArrayList<>();
        for (AnalyticsSdk.Event event : AnalyticsSdk.getEvents()) {
            if (event.name.equals(name)) {
                found.add(event);
            }
        }
        return found;
    }
}
