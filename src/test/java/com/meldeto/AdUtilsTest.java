/*
 * Tests static AdUtils helpers under Robolectric: building the config URL from the install time,
 * ad option and guide config; accepting only a JSON object; removing equal update entries from the
 * given list in place; and converting dp to pixels at a fixed density.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.android.base.GuideConfigBean;
import mobi.android.base.GuideConfigBean.UpdateInfo;
import mobi.android.base.StormAdOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void configUrlPicksPathSlashFileVerAndSendsSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        // Install time is set in milliseconds, and the URL must carry whole seconds: 1500000000123
        // / 1000 gives first_time=1500000000.
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = 1500000000123L;
        StormAdOption option = new StormAdOption();
        option.adHost = "http://127.0.0.1:1";
        option.appId = "a";
        GuideConfigBean bean = new GuideConfigBean();
        bean.file_ver = "9";
        // The stored guide config supplies file_ver, which is expected as the last query parameter
        // when no placement is given.
        AdConfigHolder.setGuideConfig(bean);
        String url = AdUtils.buildConfigUrl(context, option, null);
        // A host with no trailing slash and no pubKey gives the /v3/config path, with appid as the
        // first parameter.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/v3/config?appid=a&"));
        assertTrue(url, url.contains("&first_time=1500000000&"));
        assertTrue(url, url.endsWith("&file_ver=9"));

        // With a trailing slash and a pubKey the path becomes /cr/config with no doubled slash.
        // Here file_ver=0 is expected even though the guide bean still holds 9, followed by
        // placement_id.
        option.adHost = "http://127.0.0.1:1/";
        option.pubKey = "p";
        url = AdUtils.buildConfigUrl(context, option, "slot1");
        assertTrue(url, url.startsWith("http://127.0.0.1:1/cr/config?"));
        assertTrue(url, url.endsWith("&file_ver=0&placement_id=slot1"));

        // With no guide config at all, file_ver falls back to 0.
        AdConfigHolder.setGuideConfig(null);
        assertTrue(AdUtils.buildConfigUrl(context, option, null).endsWith("&file_ver=0"));
    }

    @Test
    public void isValidJsonAcceptsOnlyAnObject() {
        assertTrue(AdUtils.isValidJson("{\"a\":1}"));
        // Null, empty, an array and malformed text must all be rejected.
        for (String body : Arrays.asList(null, "", "[1]", "{bad")) {
            assertFalse(body, AdUtils.isValidJson(body));
        }
    }

    @Test
    public void dedupeUpdateInfoKeepsOneOfEqualEntriesInTheSameList() {
        // The list has two entries equal in pkg and versionCode, plus one with a different
        // versionCode. Dedupe must return the same list instance, shrunk to 2.
        List<UpdateInfo> list = new ArrayList<>(Arrays.asList(info("a", 1), info("a", 1), info("a", 2)));
        assertSame(list, AdUtils.dedupeUpdateInfo(list));
        assertEquals(2, list.size());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRoundsAtDensity() {
        assertEquals(5, AdUtils.dpToPx(RuntimeEnvironment.getApplication(), 3));
    }

    private static UpdateInfo info(String pkg, int versionCode) {
        UpdateInfo info = new UpdateInfo();
        info.pkg = pkg;
        info.versionCode = versionCode;
        return info;
    }
}
