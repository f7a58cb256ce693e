/*
 * Drives RewardAdController.runAction for load, isReady and show across reward networks, using a
 * config served by a local ConfigServer. Each test writes slots plus a dsp list giving every
 * network key "k" and a 50 ms limit_time, inits the SDK, then calls runAction and drains the main
 * looper. Results are read from the listener event strings and from AnalyticsSdk events:
 * ares_med_request gives the order in which networks were asked, flow_failure the reasons. Shadows
 * for Reposal and IronSource produce a failed play and a late reward. silenceReposal swaps the
 * manager's SDK listener so that a test can deliver Reposal answers by hand.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ad.com.rewardsdk.Reposal;
import ad.com.rewardsdk.listener.AdPlayListener;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import com.meldeto.RewardAdEngine.AdAction;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.android.base.StormAdOption;
import mobi.anasutil.anay.lite.AnalyticsSdk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RewardAdControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Logs "load <slot>" or "error <slot> <msg>" in arrival order.
     */
    private final AdLoadListener load = new AdLoadListener() {
        public void onLoad(String slot) { events.add("load " + slot); }
        public void onError(String slot, String msg) { events.add("error " + slot + " " + msg); }
    };
    /**
     * Logs start, show error, finish with its rewarded flag, and click, each followed by the slot.
     */
    private final AdShowListener show = new AdShowListener() {
        public void onStart(String slot) { events.add("start " + slot); }
        public void onError(String slot, String msg) { events.add("show error " + slot + " " + msg); }
        public void onFinish(String slot, boolean rewarded) { events.add("finish " + slot + " " + rewarded); }
        public void onClick(String slot) { events.add("click " + slot); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * flows are read as network and unit pairs, so an odd count throws. For example slot("x",
     * true, "MopubReward", "u") gives
     * {"id":"x","enabled":true,"flows":[{"network":"MopubReward","unit":"u"}]}.
     */
    private static String slot(String id, boolean enabled, String... flows) {
        StringBuilder json = new StringBuilder("{\"id\":\"" + id + "\",\"enabled\":" + enabled + ",\"flows\":[");
        for (int i = 0; i < flows.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"network\":\"" + flows[i] + "\",\"unit\":\"" + flows[i + 1] + "\"}");
        }
        return json.append("]}").toString();
    }

    /** Starts the SDK on a config of these slots, each network keyed with a 50 ms limit time. */
    private void start(String body) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        ConfigServer server = ConfigServer.start(file, 0);
        // The finally block stops the server even when init fails. join makes init's config fetch
        // finish while the server is still up.
        try {
            StormAdOption option = new StormAdOption();
            option.adHost = server.getHost();
            AdConfigManager.init(activity, option).join();
        } finally {
            server.stop();
        }
        // Runs main-thread work posted during init, before the first action.
        idle();
    }

    private void start(boolean learning, String... slots) throws Exception {
        StringBuilder dsp = new StringBuilder();
        for (String name : Arrays.asList("AdmobReward", "MopubReward", "ReposalReward", "FacebookReward", "VungleReward", "IronSourceReward")) {
            // Each network gets an entry like {"name":"MopubReward","key":"k","limit_time":50}.
            // The timeout test advances 60 ms to pass this 50 ms limit.
            dsp.append(dsp.length() > 0 ? "," : "").append("{\"name\":\"" + name + "\",\"key\":\"k\",\"limit_time\":50}");
        }
        start("{\"learning_mode\":" + learning + ",\"slots\":[" + String.join(",", slots) + "],\"dsp\":[" + dsp + "]}");
    }

    private boolean run(String slot, AdAction action) {
        // Only the listener matching the action is passed; the other is null.
        boolean result = RewardAdController.runAction(activity, slot, action == AdAction.ACTION_LOAD ? load : null,
                action == AdAction.ACTION_SHOW ? show : null, action);
        idle();
        return result;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The networks asked for an ad for this slot, in order. */
    private static List<String> requests(String slot) {
        return reported("ares_med_request", slot, "network");
    }

    /** One parameter of each event of this name reported for this slot, in order. */
    static List<String> reported(String name, String slot, String param) {
        List<String> values = new ArrayList<>();
        for (AnalyticsSdk.Event event : AnalyticsSdk.getEvents()) {
            // An event must match both the name and the slot param. A missing param is added as
            // null.
            if (event.name.equals(name) && slot.equals(event.params.get("slot"))) {
                values.add(event.params.get(param));
            }
        }
        return values;
    }

    /**
     * MAIN has AdMob with an empty unit, which fails first, then MoPub with mp-main, which fills.
     */
    private static final String MAIN = slot("main", true, "AdmobReward", "", "MopubReward", "mp-main");

    @Test
    public void loadFillsThroughTheSecondFlowAfterTheFirstFails() throws Exception {
        start(false, MAIN);
        // Despite the failed first flow, the listener must see exactly one "load main".
        assertTrue(run("main", AdAction.ACTION_LOAD));
        assertEquals(Collections.singletonList("load main"), events);
    }

    @Test
    public void isReadyIsTrueAtALoadedFlowElseFalse() throws Exception {
        start(false, MAIN, slot("none", true, "MopubReward", "mp-none"));
        run("main", AdAction.ACTION_LOAD);
        assertTrue(run("main", AdAction.ACTION_ISREADY));
        // Slot none was never loaded, so isReady must be false there.
        assertFalse(run("none", AdAction.ACTION_ISREADY));
    }

    @Test
    public void showGivesStartClickAndRewardedFinish() throws Exception {
        start(false, MAIN, slot("is", true, "IronSourceReward", "is-1"));
        run("main", AdAction.ACTION_LOAD);
        assertTrue(run("main", AdAction.ACTION_SHOW));
        run("is", AdAction.ACTION_LOAD);
        assertTrue(run("is", AdAction.ACTION_SHOW));
        // The MoPub fill of main and the IronSource slot must each give start, click and a
        // rewarded finish, in that order.
        assertEquals(Arrays.asList("load main", "start main", "click main", "finish main true",
                "load is", "start is", "click is", "finish is true"), events);
    }

    @Test
    public void aLoadWhileAShownAdPlaysLeavesItsShowListenerInPlace() throws Exception {
        start(false, MAIN);
        run("main", AdAction.ACTION_LOAD);
        // The show and then a load of the same slot are issued before any idle. The load brings
        // only a load listener, and the show's callbacks must still reach the show listener.
        assertTrue(RewardAdController.runAction(activity, "main", null, show, AdAction.ACTION_SHOW));
        RewardAdController.runAction(activity, "main", load, null, AdAction.ACTION_LOAD);
        idle();
        assertTrue(events.containsAll(Arrays.asList("start main", "click main", "finish main true")));
    }

    @Test
    @Config(shadows = FailingPlay.class)
    public void aShowThatFailsAfterItWasTakenTellsTheShowListener() throws Exception {
        start(false, slot("fails", true, "ReposalReward", "rp-fails"));
        run("fails", AdAction.ACTION_LOAD);
        assertTrue(run("fails", AdAction.ACTION_SHOW));
        // Show returns true because the network took it. The later playback failure must reach the
        // show listener as "show ad failed", not as the throwable's text.
        assertEquals(Arrays.asList("load fails", "show error fails show ad failed"), events);
    }

    @Test
    @Config(shadows = LateReward.class)
    public void aRewardAfterTheCloseDoesNotCountForTheNextAd() throws Exception {
        start(false, slot("late", true, "IronSourceReward", "is-late"));
        // Two load and show rounds. LateReward sends the reward after the close, so both finishes
        // must be unrewarded, and the first round's late reward must not turn the second finish
        // true.
        for (int i = 0; i < 2; i++) {
            run("late", AdAction.ACTION_LOAD);
            run("late", AdAction.ACTION_SHOW);
        }
        assertEquals(Arrays.asList("finish late false", "finish late false"), finishes());
    }

    @Test
    public void eachFailingFlowPassesTheLoadOnAndNoneLeftGivesFlowNoAdFilled() throws Exception {
        start(false, slot("empty", true, "MopubReward", "", "ReposalReward", ""));
        run("empty", AdAction.ACTION_LOAD);
        // Both empty units are requested, in order, under the lowercase names logged in
        // ares_med_request. The listener then gets one error.
        assertEquals(Arrays.asList("mopub", "reposal"), requests("empty"));
        assertEquals(Collections.singletonList("error empty flow no ad filled"), events);
    }

    @Test
    public void missingConfigSlotFlowsAndDisabledSlotEachGiveTheirError() throws Exception {
        // "[1]" is not a config object, so the load fails with "no config" and runAction returns
        // false.
        start("[1]");
        assertFalse(run("main", AdAction.ACTION_LOAD));
        // An unknown id, an empty flow list and enabled=false each give their own error.
        start(false, slot("noflows", true), slot("off", false, "MopubReward", "mp-off"));
        assertFalse(run("nope", AdAction.ACTION_LOAD));
        assertFalse(run("noflows", AdAction.ACTION_LOAD));
        assertFalse(run("off", AdAction.ACTION_LOAD));
        assertEquals(Arrays.asList("error main no config", "error nope slot config not found",
                "error noflows no sequence flow", "error off slot not enable"), events);
    }

    @Test
    public void learningModeStartsAtTheStoredFlowAndAFillSavesItsIndexes() throws Exception {
        start(true, slot("learn", true, "FacebookReward", "", "MopubReward", "", "ReposalReward", "", "VungleReward", "vg-learn"));
        // Start index 2 over four flows, where only Vungle has a unit. After Vungle fills, the
        // show index must read 2 and the learn index 3.
        LearnIndexStore.setLearnIndex("learn", 2);
        run("learn", AdAction.ACTION_LOAD);
        assertEquals(Arrays.asList("reposal", "facebook", "mopub", "vungle"), requests("learn"));
        assertEquals(Collections.singletonList("load learn"), events);
        assertEquals(2, LearnIndexStore.getShowLearnIndex("learn"));
        assertEquals(3, LearnIndexStore.getLearnIndex("learn"));
    }

    @Test
    public void aLoadWithNoResultByTheLimitTimeFailsOnceAndALateResultIsDropped() throws Exception {
        start(false, slot("slow", true, "ReposalReward", "rp-slow", "MopubReward", "mp-slow"));
        ReposalRewardAdManager manager = ReposalRewardAdManager.getInstance();
        // Reposal is silenced so its load never answers and the 50 ms limit has to expire.
        ad.com.rewardsdk.listener.AdLoadListener sdkListener = silenceReposal();
        try {
            run("slow", AdAction.ACTION_LOAD);
            // Nothing may be reported before the limit time passes.
            assertEquals(Collections.emptyList(), events);
            // Advancing 60 ms passes the limit, so the load moves on to MoPub, which fills.
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            assertEquals(Arrays.asList("reposal", "mopub"), requests("slow"));
            assertEquals(Collections.singletonList("load slow"), events);
            // A late Reposal success, sent through the real SDK listener, must not produce a
            // second load event.
            sdkListener.onAdLoad("rp-slow");
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            assertEquals(Collections.singletonList("load slow"), events);
        } finally {
            // Puts the real listener back on the singleton so later tests get Reposal answers.
            manager.loadListener = sdkListener;
        }
    }

    @Test
    public void aReposalFailureWithoutAThrowableMovesOnAndDropsOnlyItsOwnEngine() throws Exception {
        start(false, slot("ra", true, "ReposalReward", "rp-a", "MopubReward", "mp-a"), slot("rb", true, "ReposalReward", "rp-b"));
        ad.com.rewardsdk.listener.AdLoadListener sdkListener = silenceReposal();
        try {
            run("ra", AdAction.ACTION_LOAD);
            run("rb", AdAction.ACTION_LOAD);
            // An error with a null throwable for rp-a must move ra on to MoPub while rb's engine
            // stays, so rp-b's success still loads rb. rb is expected to report before ra.
            sdkListener.onError("rp-a", null);
            sdkListener.onAdLoad("rp-b");
            idle();
            assertEquals(Arrays.asList("load rb", "load ra"), events);
        } finally {
            ReposalRewardAdManager.getInstance().loadListener = sdkListener;
        }
    }

    /** The network stays silent until the test delivers its answer through the returned listener. */
    private static ad.com.rewardsdk.listener.AdLoadListener silenceReposal() {
        ReposalRewardAdManager manager = ReposalRewardAdManager.getInstance();
        // The manager's current listener is returned so the test can call it by hand and restore
        // it afterwards.
        ad.com.rewardsdk.listener.AdLoadListener sdkListener = manager.loadListener;
        // The replacement ignores both callbacks, so no Reposal answer reaches the engines.
        manager.loadListener = new ad.com.rewardsdk.listener.AdLoadListener() {
            public void onAdLoad(String uid) { }
            public void onError(String uid, Throwable throwable) { }
        };
        return sdkListener;
    }

    /**
     * Keeps only the finish entries, in order.
     */
    private List<String> finishes() {
        List<String> finishes = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith("finish")) {
                finishes.add(event);
            }
        }
        return finishes;
    }

    /** The network takes the show, then fails to play it. */
    @Implements(Reposal.class)
    public static class FailingPlay {
        @Implementation
        protected static void playAd(String uid, AdPlayListener listener) {
            // Fails synchronously within playAd, after the show has already been taken.
            listener.onError(uid, new IllegalStateException("playback failed"));
        }
    }

    /** The network sends the reward after the close, each callback in its own post. */
    @Implements(IronSource.class)
    public static class LateReward {
        @Implementation
        protected static void showRewardedVideo(String placement) {
            // Reads the listener currently held in IronSource's static rewardedVideoListener
            // field.
            final RewardedVideoListener l = ReflectionHelpers.getStaticField(IronSource.class, "rewardedVideoListener");
            final Handler main = new Handler(Looper.getMainLooper());
            // Nested posts run opened, then closed on a later looper turn, then rewarded on a
            // later one still, so the reward always arrives after the close.
            main.post(() -> {
                l.onRewardedVideoAdOpened();
                main.post(() -> {
                    l.onRewardedVideoAdClosed();
                    main.post(() -> l.onRewardedVideoAdRewarded(new Placement(placement, "reward")));
                });
            });
        }
    }
}
