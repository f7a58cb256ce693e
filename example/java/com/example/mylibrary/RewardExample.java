/*
 * For each slot in the held config whose id starts with reward_, prints its flows and runs load,
 * then is-ready, then show when ready, through RewardAdController.runAction. The shared listeners
 * only print what they receive. The main looper is idled after load and after show, so their
 * callbacks run before the next step. The network that showed the ad is read from the last
 * impression event the analytics library recorded.
 */
package com.example.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.meldeto.AdConfig;
import com.meldeto.AdConfigManager;
import com.meldeto.RewardAdController;
import com.meldeto.RewardAdEngine.AdAction;

import mobi.android.base.AdLoadListener;
import mobi.android.base.AdShowListener;
import mobi.anasutil.anay.lite.AnalyticsSdk;

/**
 * The game loads, checks and shows a reward ad on every reward slot of the config the
 * SDK holds (reward_main's first flow has no unit id and fails), printing what its listeners get.
 */
final class RewardExample {

    /**
     * Passed only with ACTION_LOAD. SHOW is passed only with ACTION_SHOW, and the other listener
     * slot is null.
     */
    private static final AdLoadListener LOAD = new AdLoadListener() {
        public void onLoad(String slot) { System.out.println("  onLoad(" + slot + ")"); }
        public void onError(String slot, String msg) { System.out.println("  onError(" + slot + ", " + msg + ")"); }
    };
    private static final AdShowListener SHOW = new AdShowListener() {
        public void onStart(String slot) { System.out.println("  onStart(" + slot + ")"); }
        public void onError(String slot, String msg) { System.out.println("  onError(" + slot + ", " + msg + ")"); }
        public void onFinish(String slot, boolean rewarded) { System.out.println("  onFinish(" + slot + ", rewarded " + rewarded + ")"); }
        public void onClick(String slot) { System.out.println("  onClick(" + slot + ")"); }
    };

    static void run(Context context) {
        for (AdConfig.SlotConfig slot : AdConfigManager.getConfig().getSlotConfigs()) {
            String id = slot.getAdUnitId();
            if (!id.startsWith("reward_")) {
                continue;
            }
            StringBuilder flows = new StringBuilder();
            for (AdConfig.AdConfigItem flow : slot.getFlows()) {
                flows.append(" ").append(flow.getNetworkName()).append("[").append(flow.getUnitId()).append("]");
            }
            System.out.println("runAction(" + id + ", ACTION_LOAD), flows:" + flows);
            RewardAdController.runAction(context, id, LOAD, null, AdAction.ACTION_LOAD);
            // The load callbacks must run before ACTION_ISREADY is asked.
            shadowOf(Looper.getMainLooper()).idle();
            boolean ready = RewardAdController.runAction(context, id, null, null, AdAction.ACTION_ISREADY);
            System.out.println("runAction(" + id + ", ACTION_ISREADY) = " + ready);
            if (ready) {
                System.out.println("runAction(" + id + ", ACTION_SHOW)");
                RewardAdController.runAction(context, id, null, SHOW, AdAction.ACTION_SHOW);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("  shown by " + lastImpressionNetwork());
            }
        }
    }

    /**
     * Scans every recorded event and keeps the network of the last ares_med_impression. Nothing
     * clears events here, so if the show reported no impression, the result is an earlier event's
     * network, or null when there is none.
     */
    private static String lastImpressionNetwork() {
        String network = null;
        for (AnalyticsSdk.Event event : AnalyticsSdk.getEvents()) {
            if (event.name.equals("ares_med_impression")) {
                network = event.params.get("network");
            }
        }
        return network;
    }
}
