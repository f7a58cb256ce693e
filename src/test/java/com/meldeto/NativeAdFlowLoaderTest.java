/*
 * Tests NativeAdFlowLoader end to end against a local ConfigServer. Each test writes a config with
 * learning_mode and slots of network and unit flows, starts the SDK on it, then calls loadNativeAd
 * and drains the main looper. The listener records loads, errors and clicks as strings in events.
 * The tests cover falling through failed flows, rendering into the bound layout, cache reuse
 * outside learning mode, the learning-mode start index and the value it stores, and empty or
 * unknown network names.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mylibrary.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.android.base.ComponentHolder;
import mobi.android.base.NativeAdData;
import mobi.android.base.NativeAdLoadListener;
import mobi.android.base.NativeAdViewBinder;
import mobi.android.base.StormAdOption;
import mobi.anasutil.anay.lite.AnalyticsSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NativeAdFlowLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Maps the library's native_ad layout and its view ids for every load and render in these
     * tests.
     */
    private static final NativeAdViewBinder BINDER = new NativeAdViewBinder(R.layout.native_ad, R.id.native_media,
            R.id.native_icon, R.id.native_title, R.id.native_subtitle, R.id.native_cta, R.id.native_adchoices);
    private final List<String> events = new ArrayList<>();
    private NativeAdData loaded;
    /**
     * Keeps the last loaded data and logs each callback as "loaded <platform> <title>", the error
     * message, or "clicked <slot>".
     */
    private final NativeAdLoadListener listener = new NativeAdLoadListener() {
        public void onAdLoaded(String slot, NativeAdData data) {
            loaded = data;
            events.add("loaded " + data.platform + " " + data.getTitle());
        }

        public void onError(String slot, String msg) {
            events.add(msg);
        }

        public void onAdClicked(String slot) {
            events.add("clicked " + slot);
        }
    };

    @Test
    public void loadFillsThroughNextFlowAfterFailures() throws Exception {
        // The Facebook and MoPub flows have empty units and are expected to fail without reaching
        // the listener. The AdMob flow with unit a1 then fills, giving a single loaded entry.
        start(false, "{\"id\":\"n1\",\"flows\":[" + flow("FacebookNative", "") + "," + flow("MopubNative", "")
                + "," + flow("AdmobNative", "a1") + "]}");
        load("n1");
        // The expected title is "Headline of " followed by the unit id.
        assertEquals(Arrays.asList("loaded AdmobNative Headline of a1"), events);
        assertTrue(loaded instanceof AdmobNativeData);
    }

    @Test
    public void renderPutsBoundAdViewIntoContainer() throws Exception {
        start(false, "{\"id\":\"r1\",\"flows\":[" + flow("AdmobNative", "a5") + "]}");
        load("r1");
        FrameLayout container = new FrameLayout(ComponentHolder.getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        loaded.render(container);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) container.getChildAt(0);
        // Render must register click handling on title, subtitle, call to action and icon.
        for (int id : new int[] {R.id.native_title, R.id.native_subtitle, R.id.native_cta, R.id.native_icon}) {
            assertTrue(adView.findViewById(id).hasOnClickListeners());
        }
        assertTrue(((ImageView) adView.findViewById(R.id.native_icon)).getDrawable() != null);
        assertEquals("Headline of a5", ((TextView) adView.findViewById(R.id.native_title)).getText().toString());
        // The media slot must hold the AdMob MediaView as its first child.
        assertTrue(((FrameLayout) adView.findViewById(R.id.native_media)).getChildAt(0) instanceof MediaView);
        adView.findViewById(R.id.native_cta).performClick();
        // Index 1 is used because index 0 holds the loaded entry.
        assertEquals("clicked r1", events.get(1));
    }

    @Test
    public void cacheAnswersOutsideLearningModeOnly() throws Exception {
        String slot = "{\"id\":\"c1\",\"flows\":[" + flow("AdmobNative", "a2") + "]}";
        start(false, slot);
        load("c1");
        NativeAdData first = loaded;
        // A second request outside learning mode must leave loaded as the very same object.
        NativeAdFlowLoader.loadNativeAd("c1", BINDER, listener);
        assertSame(first, loaded);
        // After restarting with learning mode on, the same slot must produce a new object instead
        // of the cached one.
        start(true, slot);
        load("c1");
        assertNotSame(first, loaded);
    }

    @Test
    public void learningModeWrapsOnceStopsAtStartAndStoresStartPlusOne() throws Exception {
        start(true, "{\"id\":\"w1\",\"flows\":[" + flow("N0", "u") + "," + flow("N1", "u") + "," + flow("N2", "u") + "]}");
        // Start index 1 over three unknown networks means N1, then N2, then wrapping to N0, then
        // stopping back at the start with "no fill". The stored index becomes start plus one, 2.
        LearnIndexStore.setLearnIndex("w1", 1);
        AnalyticsSdk.clearEvents();
        load("w1");
        assertEquals(Arrays.asList("unknown netWork name:N1", "unknown netWork name:N2", "unknown netWork name:N0",
                "no fill"), RewardAdControllerTest.reported("flow_failure", "w1", "reason"));
        assertEquals(Arrays.asList("flow no ad filled"), events);
        assertEquals(2, LearnIndexStore.getLearnIndex("w1"));
        AnalyticsSdk.clearEvents();
        load("w1");
        // The next round starts at the stored 2 and then stores 3.
        assertEquals("unknown netWork name:N2", RewardAdControllerTest.reported("flow_failure", "w1", "reason").get(0));
        assertEquals(3, LearnIndexStore.getLearnIndex("w1"));
    }

    @Test
    public void aRequestKeepsItsOwnStartIndexWhileAnotherStarts() throws Exception {
        // p1 starts at 0, where the empty unit fails and a6 fills; p2 starts at 1 with a8. p1 is
        // requested first without idling, yet a8 is reported before a6. Each request must keep its
        // own start, storing 1 for p1 and 2 for p2.
        start(true, "{\"id\":\"p1\",\"flows\":[" + flow("AdmobNative", "") + "," + flow("AdmobNative", "a6")
                + "]},{\"id\":\"p2\",\"flows\":[" + flow("AdmobNative", "a7") + "," + flow("AdmobNative", "a8") + "]}");
        LearnIndexStore.setLearnIndex("p1", 0);
        LearnIndexStore.setLearnIndex("p2", 1);
        NativeAdFlowLoader.loadNativeAd("p1", BINDER, listener);
        load("p2");
        assertEquals(Arrays.asList("loaded AdmobNative Headline of a8", "loaded AdmobNative Headline of a6"), events);
        assertEquals(1, LearnIndexStore.getLearnIndex("p1"));
        assertEquals(2, LearnIndexStore.getLearnIndex("p2"));
    }

    @Test
    public void emptyNetworkNameEndsAndUnknownNameSkips() throws Exception {
        // In e1 the unknown name Foo is skipped, and the empty name then ends the flow with an
        // error before AdMob is tried. In e2, Foo is skipped and AdMob fills.
        start(false, "{\"id\":\"e1\",\"flows\":[" + flow("Foo", "u") + "," + flow("", "u") + "," + flow("AdmobNative", "a3")
                + "]},{\"id\":\"e2\",\"flows\":[" + flow("Foo", "u") + "," + flow("AdmobNative", "a4") + "]}");
        load("e1");
        assertEquals(Arrays.asList("netWork name is empty"), events);
        events.clear();
        load("e2");
        assertEquals(Arrays.asList("loaded AdmobNative Headline of a4"), events);
    }

    private void load(String slot) {
        NativeAdFlowLoader.loadNativeAd(slot, BINDER, listener);
        // Load results arrive through main-looper posts, so idle runs them before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String flow(String network, String unit) {
        // Values are inserted without escaping, so a network or unit must not contain quotes.
        return "{\"network\":\"" + network + "\",\"unit\":\"" + unit + "\"}";
    }

    /** Starts the SDK on a config server that serves these slots. */
    private void start(boolean learning, String slots) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("{\"learning_mode\":" + learning + ",\"slots\":[" + slots + "]}").getBytes(StandardCharsets.UTF_8));
        ConfigServer server = ConfigServer.start(file, 0);
        StormAdOption option = new StormAdOption();
        option.adHost = server.getHost();
        option.appId = "app1";
        // join waits for init to finish. The server is stopped right after, so loads must work
        // from the config fetched during init. The idle then runs main-thread work that init
        // posted.
        AdConfigManager.init(Robolectric.buildActivity(Activity.class).setup().get(), option).join();
        server.stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
