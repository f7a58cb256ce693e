/*
 * Tests the interstitial and banner engines for AdMob, AppLovin, MoPub and Reposal under
 * Robolectric. Each engine loads into a Recorder, the main looper is drained, and the recorded
 * callbacks are compared as one string. Without shadows, every engine is expected to fill, and a
 * show to yield shown, clicked and dismissed in that order. The shadow classes make the SDK load
 * calls fail with the value in the static error field, and the test checks the message each engine
 * builds from it.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import mobi.android.base.BannerAdData;
import mobi.android.base.ComponentHolder;
import mobi.android.base.InterstitialAdData;

@RunWith(RobolectricTestRunner.class)
public class InterstitialBannerTest {

    /**
     * JUnit creates a new test instance per method, so each test gets a fresh activity, used as
     * the context for every engine.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void interstitialEnginesLoadAndShowThroughTheListener() {
        // The no-display activity must be set before the MoPub engine loads; the error test shows
        // that with it null a MoPub load fails with "load failed,".
        ComponentHolder.setNoDisplayActivity(activity);
        InterstitialAdEngine[] engines = {new AdmobInterstitialEngine(activity, flow("a")),
                new ApplovinInterstitialAdEngine(activity, flow("b")), new MoPubInterstitialEngine(activity, flow("c")),
                new ReposalInterstitialAdEngine(activity, flow("d"))};
        for (InterstitialAdEngine engine : engines) {
            Recorder r = new Recorder();
            engine.loadAd("inter", r);
            // The load callbacks arrive through main-looper posts, so idle runs them before the
            // Recorder is read.
            idle();
            assertTrue(r.interstitial.isReady());
            assertEquals("inter", r.interstitial.getSlotId());
            r.interstitial.show();
            idle();
            // Each callback appends a leading space, so events reads " loaded shown clicked
            // dismissed" and is compared after the engine's DSP type.
            assertEquals(engine.getDspType() + " loaded shown clicked dismissed", engine.getDspType() + "" + r.events);
        }
    }

    @Test
    public void appLovinInterstitialShowsTheAdItLoaded() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        // Two AppLovin engines load from different zones. Showing b must use only b's ad, so
        // zone-a's ad stays in the ad service's loaded list and zone-b's does not.
        new ApplovinInterstitialAdEngine(activity, flow("zone-a")).loadAd("inter", a);
        new ApplovinInterstitialAdEngine(activity, flow("zone-b")).loadAd("inter", b);
        idle();
        b.interstitial.show();
        idle();
        assertEquals(" loaded shown clicked dismissed", b.events.toString());
        List<String> waiting = new ArrayList<>();
        for (AppLovinAd ad : AppLovinSdk.getInstance(activity).getAdService().getLoadedAds()) {
            waiting.add(ad.getZoneId());
        }
        assertTrue(waiting.contains("zone-a"));
        assertFalse(waiting.contains("zone-b"));
    }

    @Test
    public void bannerEnginesGiveTheNetworksViewAndDestroyIt() {
        Recorder admob = new Recorder();
        Recorder applovin = new Recorder();
        new AdmobBannerEngine(activity, flow("a")).loadAd("banner", admob);
        new AppLovinBannerAdEngine(activity, flow("b")).loadAd("banner", applovin);
        idle();
        // The AdMob banner must expose the network's own AdView.
        assertTrue(admob.banner.getAdView() instanceof AdView);
        AppLovinAdView view = applovin.banner.getAdView();
        // The click before destroyView is recorded. The click after it must produce nothing,
        // leaving only " loaded clicked".
        view.performClick();
        applovin.banner.destroyView();
        view.performClick();
        assertEquals(" loaded clicked", applovin.events.toString());
    }

    @Test
    @Config(shadows = {FailingInterstitial.class, FailingAdView.class, FailingAdService.class, FailingMoPub.class})
    public void loadErrorsAreNamedAsEachEngineWritesThem() {
        // AdMob error codes 0 to 4 map by index to these messages, and the interstitial and banner
        // engines must word them the same way.
        String[] admob = {"internal error", "invalid request", "network error", "no fill", "unspecified error"};
        for (int i = 0; i < admob.length; i++) {
            error = i;
            assertEquals(admob[i], load(new AdmobInterstitialEngine(activity, flow("a"))));
            assertEquals(admob[i], load(new AdmobBannerEngine(activity, flow("a"))));
        }
        // AppLovin codes are paired by index with the constant names the interstitial engine
        // reports, for example 204 gives NO_FILL.
        int[] codes = {-102, -900, -8, -800, -7, 204, -103, -22, 7};
        String[] names = {"FETCH_AD_TIMEOUT", "INVALID_URL", "INVALID_AD_TOKEN", "INVALID_RESPONSE", "INVALID_ZONE",
                "NO_FILL", "NO_NETWORK", "SDK_DISABLED", "UNSPECIFIED_ERROR"};
        for (int i = 0; i < codes.length; i++) {
            error = codes[i];
            assertEquals(names[i], load(new ApplovinInterstitialAdEngine(activity, flow("b"))));
        }
        // The AppLovin banner words its failure as "appLovin Code:" plus the number rather than a
        // name.
        assertEquals("appLovin Code:204", load(new AppLovinBannerAdEngine(activity, flow(""))));

        ComponentHolder.setNoDisplayActivity(activity);
        // Each MoPub message is a category prefix followed by the enum name, for example NO_FILL
        // plus NETWORK_NO_FILL gives "NO_FILLNETWORK_NO_FILL". CANCELLED falls under
        // INTERNAL_ERROR, NETWORK_TIMEOUT under NETWORK_ERROR, and VIDEO_CACHE_ERROR under
        // MEDIATION_ERROR.
        String[] prefixes = {"NO_FILL", "INTERNAL_ERROR", "SERVER_ERROR", "NETWORK_ERROR", "MEDIATION_ERROR", "UNSPECIFIED_ERROR"};
        MoPubErrorCode[] moPub = {MoPubErrorCode.NETWORK_NO_FILL, MoPubErrorCode.CANCELLED, MoPubErrorCode.SERVER_ERROR,
                MoPubErrorCode.NETWORK_TIMEOUT, MoPubErrorCode.VIDEO_CACHE_ERROR, MoPubErrorCode.UNSPECIFIED};
        for (int i = 0; i < moPub.length; i++) {
            error = moPub[i];
            assertEquals(prefixes[i] + moPub[i], load(new MoPubInterstitialEngine(activity, flow("c"))));
        }
        ComponentHolder.setNoDisplayActivity(null);
        assertEquals("load failed,", load(new MoPubInterstitialEngine(activity, flow("c"))));
    }

    /**
     * The field is static so the shadow classes, which Robolectric creates itself, can read it. It
     * must hold an Integer for the AdMob and AppLovin shadows and a MoPubErrorCode for the MoPub
     * shadow, or their casts throw.
     */
    static Object error;

    /**
     * Builds a config item for network "flow" with the given unit id.
     */
    private static AdConfig.AdConfigItem flow(String unit) {
        return new AdConfig.AdConfigItem("flow", unit);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes Object because the interstitial and banner engines are driven through different
     * interfaces. Returns the last error message, or null if no error arrived.
     */
    private static String load(Object engine) {
        Recorder r = new Recorder();
        if (engine instanceof InterstitialAdEngine) {
            ((InterstitialAdEngine) engine).loadAd("slot", r);
        } else {
            ((BannerAdController) engine).loadAd("slot", r);
        }
        idle();
        return r.error;
    }

    /**
     * One recorder serves both listener kinds. Callbacks are appended in arrival order, each with
     * a leading space.
     */
    static class Recorder implements InterstitialAdEngine.InterstitialAdListener2, BannerAdController.BannerAdListener {
        final StringBuilder events = new StringBuilder();
        InterstitialAdData interstitial;
        BannerAdData banner;
        String error;

        public void onLoaded(InterstitialAdData data) { interstitial = data; events.append(" loaded"); }
        public void onLoaded(BannerAdData data) { banner = data; events.append(" loaded"); }
        /**
         * Errors go only to the error field and are never appended to events.
         */
        public void onError(String msg) { error = msg; }
        public void onClicked() { events.append(" clicked"); }
        public void onShown() { events.append(" shown"); }
        public void onDismissed() { events.append(" dismissed"); }
    }

    /** SDK answers with the load error the test sets in `error`. */
    @Implements(InterstitialAd.class)
    public static class FailingInterstitial {
        /**
         * The listener is kept from setAdListener so that loadAd can answer it directly; loadAd
         * before setAdListener would throw a NullPointerException.
         */
        private AdListener listener;
        @Implementation protected void setAdListener(AdListener l) { listener = l; }
        /**
         * Fails synchronously, inside the load call, with the Integer held in error.
         */
        @Implementation protected void loadAd(AdRequest r) { listener.onAdFailedToLoad((Integer) error); }
    }

    /**
     * Extends ShadowViewGroup because AdView is a ViewGroup, so the framework's view shadowing
     * still applies beneath this shadow.
     */
    @Implements(AdView.class)
    public static class FailingAdView extends org.robolectric.shadows.ShadowViewGroup {
        private AdListener listener;
        @Implementation protected void setAdListener(AdListener l) { listener = l; }
        @Implementation protected void loadAd(AdRequest r) { listener.onAdFailedToLoad((Integer) error); }
    }

    @Implements(AppLovinAdService.class)
    public static class FailingAdService {
        /**
         * Answers the load listener with the failure code before the call returns.
         */
        @Implementation protected void loadNextAdForZoneId(String zone, AppLovinAdLoadListener l) { l.failedToReceiveAd((Integer) error); }
    }

    @Implements(MoPubInterstitial.class)
    public static class FailingMoPub {
        /**
         * The real MoPubInterstitial being shadowed is passed back in the failure callback, as the
         * listener signature requires.
         */
        @RealObject MoPubInterstitial real;
        private MoPubInterstitial.InterstitialAdListener listener;
        @Implementation protected void setInterstitialAdListener(MoPubInterstitial.InterstitialAdListener l) { listener = l; }
        @Implementation protected void load() { listener.onInterstitialFailed(real, (MoPubErrorCode) error); }
    }
}
