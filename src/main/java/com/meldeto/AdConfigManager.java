package com.meldeto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.android.base.ComponentHolder;
import mobi.android.base.GuideConfigBean;
import mobi.android.base.StormAdOption;

/**
 * The SDK's start and the ad config it holds.
 */
@LocalLogTag("AdConfigManager")
public class AdConfigManager {

    private static volatile AdConfig config;
    /** The application whose activities AdInfoCenter watches; a later start there adds no second watch. */
    private static Application watchedApplication;

    public static AdConfig getConfig() {
        return config;
    }

    /**
     * The game calls this once. The config is fetched from AdUtils.buildConfigUrl on a background
     * thread, which this returns (join it to wait for the fetch); a body that is not a JSON object
     * leaves no config. The ad SDKs and AdInfoCenter are then started on the main looper.
     */
    public static Thread init(final Activity activity, final StormAdOption option) {
        final Context context = activity.getApplicationContext();
        ComponentHolder.setContext(context);
        ComponentHolder.setNoDisplayActivity(activity);
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                config = fetchConfig(context, option);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdInitManager.init(context);
                        if (watchedApplication != activity.getApplication()) {
                            watchedApplication = activity.getApplication();
                            AdInfoCenter.getInstance().init(context);
                        }
                    }
                });
            }
        }, "AdConfigFetch");
        fetch.start();
        return fetch;
    }

    private static AdConfig fetchConfig(Context context, StormAdOption option) {
        String url = AdUtils.buildConfigUrl(context, option, null);
        LocalLog.d("fetch config: " + url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            String json = body.toString("UTF-8");
            if (!AdUtils.isValidJson(json)) {
                LocalLog.w("config is not a JSON object, dropped");
                return null;
            }
            AdConfig adConfig = new AdConfig(new JSONObject(json));
            GuideConfigBean bean = new GuideConfigBean();
            bean.file_ver = adConfig.getFileVer();
            AdConfigHolder.setGuideConfig(bean);
            return adConfig;
        } catch (Exception e) {
            LocalLog.w("fetch config failed: " + e.getMessage());
            return null;
        }
    }
}
