/*
 * Loads interstitials and banners on the flows the held config lists for interstitial_main and
 * banner_main, then loads one MoPub interstitial whose unit id is empty. Each engine is chosen by
 * the flow's network name. After each load the main looper is idled, so callbacks posted there run
 * before the next flow starts. The interstitial listener shows the ad as soon as it loads, and the
 * banner listener destroys the view as soon as it loads.
 */
package com.example.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meldeto.AdConfig;
import com.meldeto.AdConfigManager;
import com.meldeto.AdmobBannerEngine;
import com.meldeto.AdmobInterstitialEngine;
import com.meldeto.AppLovinBannerAdEngine;
import com.meldeto.ApplovinInterstitialAdEngine;
import com.meldeto.BannerAdController;
import com.meldeto.InterstitialAdEngine;
import com.meldeto.MoPubInterstitialEngine;
import com.meldeto.ReposalInterstitialAdEngine;

import mobi.android.base.BannerAdData;
import mobi.android.base.InterstitialAdData;

/** The game loads and shows interstitials and loads banners on the flows of its config. */
final class InterstitialExample {

    static void run(Activity game) {
        AdConfig config = AdConfigManager.getConfig();
        // getSlotConfig returns null when no slot has this id, so the config must contain
        // interstitial_main and banner_main.
        for (AdConfig.AdConfigItem flow : config.getSlotConfig("interstitial_main").getFlows()) {
            InterstitialAdEngine engine = interstitial(game, flow);
            // Networks that the switch below doesn't know give null and are skipped.
            if (engine != null) {
                engine.loadAd("interstitial_main", new Interstitial(flow.getNetworkName()));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (AdConfig.AdConfigItem flow : config.getSlotConfig("banner_main").getFlows()) {
            // Every name other than AdmobBanner, unknown ones included, gets the AppLovin banner
            // engine.
            BannerAdController engine = "AdmobBanner".equals(flow.getNetworkName())
                    ? new AdmobBannerEngine(game, flow) : new AppLovinBannerAdEngine(game, flow);
            engine.loadAd("banner_main", new Banner(flow.getNetworkName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This item is built directly rather than taken from the config, to show the result of an
        // empty unit id.
        new MoPubInterstitialEngine(game, new AdConfig.AdConfigItem("MopubInterstitial", ""))
                .loadAd("interstitial_main", new Interstitial("MopubInterstitial (empty unit id)"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Network names are DspType.toString() values, as AdConfig's JSON uses them. Any other name
     * maps to null.
     */
    private static InterstitialAdEngine interstitial(Activity game, AdConfig.AdConfigItem flow) {
        switch (flow.getNetworkName()) {
            case "AdmobInterstitial": return new AdmobInterstitialEngine(game, flow);
            case "ApplovinInterstitial": return new ApplovinInterstitialAdEngine(game, flow);
            case "MopubInterstitial": return new MoPubInterstitialEngine(game, flow);
            case "ReposalInterstitial": return new ReposalInterstitialAdEngine(game, flow);
            default: return null;
        }
    }

    /**
     * Tags every callback with the name it was created with. Because onLoaded shows the ad at
     * once, onShown and onDismissed print from that show.
     */
    private static class Interstitial implements InterstitialAdEngine.InterstitialAdListener2 {
        private final String name;

        Interstitial(String name) {
            this.name = name;
        }

        public void onLoaded(InterstitialAdData data) {
            System.out.println("" + name + " loaded for " + data.getSlotId() + ", isReady " + data.isReady() + "; show");
            data.show();
        }

        public void onError(String errorMsg) {
            System.out.println("" + name + " error: " + errorMsg);
        }

        public void onClicked() {
            System.out.println("" + name + " onClicked");
        }

        public void onShown() {
            System.out.println("" + name + " onShown");
        }

        public void onDismissed() {
            System.out.println("" + name + " onDismissed");
        }
    }

    /**
     * Prints the class of the loaded view before destroying it, so a banner is never kept after
     * its load.
     */
    private static class Banner implements BannerAdController.BannerAdListener {
        private final String name;

        Banner(String name) {
            this.name = name;
        }

        public void onLoaded(BannerAdData data) {
            System.out.println("" + name + " loaded for " + data.getSlotId() + ", view " + data.getAdView().getClass().getName()
                    + "; destroyView");
            data.destroyView();
        }

        public void onError(String errorMsg) {
            System.out.println("" + name + " error: " + errorMsg);
        }

        public void onClicked() {
            System.out.println("" + name + " onClicked");
        }

        public void onDismissed() {
            System.out.println("" + name + " onDismissed");
        }
    }
}
