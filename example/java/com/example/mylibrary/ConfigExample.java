/*
 * Starts the SDK twice against a local config server: first with a body that is not JSON, then
 * with example/config.json, printing the slots, flows and DSP entries of the config it holds. It
 * then puts ad details into AdInfoCenter's pendingInfo by reflection, creates AdActivity
 * instances, and prints the events the analytics library records. Last it calls several AdUtils
 * helpers and prints their results. The later examples read AdConfigManager.getConfig(), so they
 * depend on the second start here having parsed a config.
 */
package com.example.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.meldeto.AdConfig;
import com.meldeto.AdConfigHolder;
import com.meldeto.AdConfigManager;
import com.meldeto.AdInfoCenter;
import com.meldeto.AdUtils;

import configserver.ConfigServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.android.base.GuideConfigBean.UpdateInfo;
import mobi.android.base.StormAdOption;
import mobi.anasutil.anay.lite.AnalyticsSdk;

import org.robolectric.Robolectric;

/** The game starts the SDK on the stand-in config server; ad activity reports; helpers. */
final class ConfigExample {

    /** An ad network's full-screen activity, as AdInfoCenter knows it by simple name. */
    public static class AdActivity extends Activity {
    }

    static void run(Activity game) throws Exception {
        File file = File.createTempFile("config", ".json");
        Files.write(file.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        ConfigServer server = ConfigServer.start(file, 0);
        StormAdOption option = new StormAdOption();
        option.adHost = server.getHost();
        option.appId = "example-app";
        // Joining waits only for the fetch thread. fetchConfig drops a body that
        // AdUtils.isValidJson rejects and returns null, so the config printed next is null.
        AdConfigManager.init(game, option).join();
        System.out.println("server body \"not json\" -> held config: " + AdConfigManager.getConfig());

        // The same file is rewritten, so the second init fetches the real config.
        Files.copy(Paths.get("example/config.json"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AdConfigManager.init(game, option).join();
        // Idling runs the SDK starts that both init calls posted to the main looper.
        // AdConfigManager's watchedApplication check lets only the first start AdInfoCenter for
        // this application.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // This config is non-null only if the second fetch parsed.
        AdConfig config = AdConfigManager.getConfig();
        System.out.println("example/config.json -> held config, learning mode " + config.isLearningMode());
        for (AdConfig.SlotConfig slot : config.getSlotConfigs()) {
            StringBuilder flows = new StringBuilder();
            for (AdConfig.AdConfigItem flow : slot.getFlows()) {
                flows.append(" ").append(flow.getNetworkName()).append("[").append(flow.getUnitId()).append("]");
            }
            System.out.println("  slot " + slot.getAdUnitId() + (slot.isEnabled() ? "" : " (disabled)") + ":" + flows);
        }
        for (AdConfig.DspInfo dsp : config.getDspInfos()) {
            System.out.println("  dsp " + dsp.getDspName() + " key=" + dsp.getAppKey() + " limit=" + dsp.getLimitTime() + " ms");
        }
        // fetchConfig records file_ver in AdConfigHolder, or "0" when the JSON has none. The null
        // slot builds the plain config request.
        System.out.println("file_ver recorded: " + AdConfigHolder.getGuideConfig().file_ver
                + "; next request: " + AdUtils.buildConfigUrl(game, option, null));

        // Nothing in the library fills pendingInfo (an ad network's side would), so the example does.
        AdInfoCenter center = AdInfoCenter.getInstance();
        // The field is read by reflection. The unchecked cast assumes it holds a String to String
        // map.
        Field field = AdInfoCenter.class.getDeclaredField("pendingInfo");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> pending = (Map<String, String>) field.get(center);
        pending.putAll(Map.of("title", "Castle Run", "package", "com.castle.run", "platform", "admob",
                "sessionid", AdUtils.generateUuid(), "type", "video", "action", "ares_med_impression"));
        // Events are cleared so that the printout below lists only what this part reports.
        AnalyticsSdk.clearEvents();
        Robolectric.buildActivity(AdActivity.class).create();
        // Polls every 5 ms, for at most 5000 ms, until the analytics library has any event. This
        // way the example works whether the impression arrives at once or later.
        for (long end = System.currentTimeMillis() + 5000; AnalyticsSdk.getEvents().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        // The click is reported twice with the same pending info, so the printed list shows what
        // each call left.
        center.reportData2("ares_med_click");
        center.reportData2("ares_med_click");
        // Upload is switched off only around the second activity creation and back on before
        // printing, so the list shows whether that creation reported anything.
        AnalyticsSdk.setUploadInstallAndAds(false);
        Robolectric.buildActivity(AdActivity.class).create();
        AnalyticsSdk.setUploadInstallAndAds(true);
        for (AnalyticsSdk.Event event : AnalyticsSdk.getEvents()) {
            System.out.println("reported " + event);
        }

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        System.out.println("buildConfigUrl(slot reward_main) = " + AdUtils.buildConfigUrl(game, option, "reward_main"));
        option.pubKey = "example-pub";
        System.out.println("buildAdUrl(with pubKey) = " + AdUtils.buildAdUrl(game, option));
        // The four bodies are an object, an array, an empty string and malformed text.
        // AdConfigManager keeps a body only when this check passes.
        for (String body : Arrays.asList("{\"a\":1}", "[1]", "", "{bad")) {
            System.out.println("isValidJson(" + body + ") = " + AdUtils.isValidJson(body));
        }
        List<UpdateInfo> infos = new ArrayList<>();
        // Three entries share one package, with versionCodes 1, 1 and 2, so two of them are equal.
        for (int version : new int[] {1, 1, 2}) {
            UpdateInfo info = new UpdateInfo();
            info.pkg = "com.castle.run";
            info.versionCode = version;
            infos.add(info);
        }
        System.out.println("dedupeUpdateInfo(3 entries, 2 equal) -> " + AdUtils.dedupeUpdateInfo(infos).size() + " entries");
        System.out.println("hasNetwork = " + AdUtils.hasNetwork(game) + ", dpToPx(3) = " + AdUtils.dpToPx(game, 3)
                + ", network type = " + AdUtils.getNetworkTypeName(game) + ", sdk version = " + AdUtils.getSdkVersion()
                + ", package = " + AdUtils.getPackageName(game));
        System.out.println("addDeviceInfo = " + AdUtils.addDeviceInfo(new HashMap<String, String>(), game));
    }
}
