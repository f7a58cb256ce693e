package com.meldeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device and app facts sent with config requests, read from PackageManager, Settings and the
 * locale. Times are in milliseconds.
 */
public class DeviceInfo {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's version code, 0 when unknown. */
    public static int getPackageVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** No advertising id source is linked, so the id is empty. */
    public static String getGaid(Context context) {
        return "";
    }

    /** A random id made on the first call and kept in the app's preferences. */
    public static synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ad_device_info", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    /** True within a day of the first install. */
    public static boolean isNewUser(Context context) {
        return System.currentTimeMillis() - getFirstInstallTime(context) < DAY;
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getUpdateTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.lastUpdateTime;
    }

    /** The app's package name. */
    public static String getBid(Context context) {
        return context.getPackageName();
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
