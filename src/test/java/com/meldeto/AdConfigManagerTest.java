/*
 * Runs AdConfigManager.init against a local ConfigServer serving a file that the test rewrites
 * between calls. The first body is a JSON array. It must leave both the config and the guide
 * config null, while ComponentHolder still gets the activity and the application context. The
 * second body is an object, and the test checks its parsed slots, flows, enabled flags, unit lists
 * and DSP entries. It then checks that the stored file_ver is appended to the next config URL. The
 * server is stopped in finally, whatever the outcome.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.meldeto.AdConfig.AdConfigItem;
import com.meldeto.AdConfig.DspInfo;
import com.meldeto.AdConfig.SlotConfig;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import mobi.android.base.ComponentHolder;
import mobi.android.base.DspType;
import mobi.android.base.StormAdOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startFetchesAndHoldsConfigRejectsNonObjectAndSendsFileVerNext() throws Exception {
        File file = tmp.newFile("config.json");
        write(file, "[1]");
        ConfigServer server = ConfigServer.start(file, 0);
        try {
            StormAdOption option = new StormAdOption();
            option.adHost = server.getHost();
            option.appId = "app1";
            // AdConfigHolder is static, so it is cleared first to keep a guide config from another
            // test out of these assertions.
            AdConfigHolder.setGuideConfig(null);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // join waits until the fetch and parse have finished before anything is checked.
            AdConfigManager.init(activity, option).join();
            // "[1]" is valid JSON but not an object, so no config and no guide config are kept.
            assertNull(AdConfigManager.getConfig());
            assertNull(AdConfigHolder.getGuideConfig());
            assertSame(activity, ComponentHolder.getNoDisplayActivity());
            assertSame(activity.getApplicationContext(), ComponentHolder.getContext());

            // r1's first flow has an empty unit and r1 has no "enabled" key. r2 is disabled. The
            // only DSP entry is AdmobReward with key k1 and limit_time 5000.
            write(file, "{\"file_ver\":\"7\",\"learning_mode\":true,\"slots\":["
                    + "{\"id\":\"r1\",\"flows\":[{\"network\":\"AdmobReward\",\"unit\":\"\"},{\"network\":\"MopubReward\",\"unit\":\"m1\"}]},"
                    + "{\"id\":\"r2\",\"enabled\":false,\"flows\":[{\"network\":\"AdmobReward\",\"unit\":\"a2\"}]}],"
                    + "\"dsp\":[{\"name\":\"AdmobReward\",\"key\":\"k1\",\"limit_time\":5000}]}");
            AdConfigManager.init(activity, option).join();
            // Runs the tasks the init posted to the main looper, which the reads below depend on.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            AdConfig config = AdConfigManager.getConfig();
            assertTrue(config.isLearningMode());
            assertEquals(2, config.getSlotConfigs().size());
            SlotConfig r1 = config.getSlotConfig("r1");
            // r1 sets no "enabled" key, so the test expects slots to be enabled by default.
            assertTrue(r1.isEnabled());
            AdConfigItem second = r1.getFlows().get(1);
            assertEquals("MopubReward", second.getNetworkName());
            assertEquals("m1", second.getUnitId());
            assertFalse(config.getSlotConfig("r2").isEnabled());
            // The list gathers the AdmobReward units of all slots in order. It includes r1's empty
            // unit and the unit of the disabled r2.
            assertEquals(Arrays.asList("", "a2"), config.getUnitIds(DspType.ADMOB_REWARD));
            DspInfo dsp = config.getDspInfos().get(0);
            assertEquals(DspType.ADMOB_REWARD.toString(), dsp.getDspName());
            assertEquals("k1", dsp.getAppKey());
            assertEquals(5000, dsp.getLimitTime());
            assertEquals("7", AdConfigHolder.getGuideConfig().file_ver);
            // The URL built without an extra argument ends with the held file_ver "7", taken from
            // the second body.
            assertTrue(AdUtils.buildConfigUrl(activity, option, null).endsWith("&file_ver=7"));
        } finally {
            server.stop();
        }
    }

    private static void write(File file, String body) throws Exception {
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }
}
