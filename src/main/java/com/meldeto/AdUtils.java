/*
 * Static helpers for the ad layer: they build the config and ad request URLs from a StormAdOption
 * and DeviceInfo values, check JSON bodies, dedupe update entries, and read thread, package,
 * network and display facts. Both URL builders follow the same host and path rule. A host without
 * a trailing "/" gets one added, and the path depends on whether pubKey is empty. buildConfigUrl
 * also reads AdConfigHolder's guide config when no slot id is given.
 */
package com.meldeto;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mopub.common.util.DeviceUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mobi.android.base.GuideConfigBean;
import mobi.android.base.StormAdOption;

import org.json.JSONObject;

public class AdUtils {

  /**
   * Install and update times come from DeviceInfo in milliseconds and are sent in seconds, so
   * 1500000000123 becomes 1500000000.
   */
  public static String buildConfigUrl(Context context,StormAdOption option, String slotId) {
    StringBuilder url = new StringBuilder();
    url.append(option.adHost);
    if (!option.adHost.endsWith("/")) {
      url.append("/");
    }
    // TextUtils.isEmpty treats null as empty, so a null or "" pubKey selects "v3/config?" and any
    // other value selects "cr/config?".
    url.append(TextUtils.isEmpty(option.pubKey) ? "v3/config?" : "cr/config?");
    url.append("appid=");
    url.append(option.appId);
    url.append("&pkg_ver=");
    url.append(DeviceInfo.getPackageVersion(context));
    url.append("&gaid=");
    url.append(DeviceInfo.getGaid(context));
    url.append("&guid=");
    url.append(DeviceInfo.getGuid(context));
    url.append("&new_user=");/*是否是新用户 true=是,false=否*/
    url.append(DeviceInfo.isNewUser(context));
    url.append("&first_time=");/*首次激活时间,单位秒*/
    url.append(DeviceInfo.getFirstInstallTime(context) / 1000);
    url.append("&update_time=");/*最新更新时间,单位秒*/
    url.append(DeviceInfo.getUpdateTime(context) / 1000);
    url.append("&bid=");
    url.append(DeviceInfo.getBid(context));
    url.append("&sdk_vercode="); /*广告sdk版本号*/
    url.append(10);
    url.append("&lc=");/*语言环境*/
    url.append(DeviceInfo.getLocale(context.getApplicationContext()));
    url.append("&config=conf");
    url.append("&func=import_ad");
    // With a slot id the query names that placement at file_ver 0. Without one it sends the cached
    // guide config's file_ver, or "0" when AdConfigHolder has none.
    if (!TextUtils.isEmpty(slotId)) {
      url.append("&file_ver=");
      url.append("0");
      url.append("&placement_id=");
      url.append(slotId);
    } else {
      GuideConfigBean bean = AdConfigHolder.getGuideConfig();
      String version = bean == null ? "0" : bean.file_ver;
      url.append("&file_ver=");
      url.append(version);
    }
    return url.toString();
  }

  /**
   * Uses the same host and path rule as buildConfigUrl, with a shorter query and func=ad.
   */
  public static String buildAdUrl(Context context,StormAdOption option) {
    StringBuilder adUrl = new StringBuilder();
    adUrl.append(option.adHost);
    if (!option.adHost.endsWith("/")) {
      adUrl.append("/");
    }
    adUrl.append(TextUtils.isEmpty(option.pubKey) ? "v3/config?" : "cr/config?");
    adUrl.append("appid=");
    adUrl.append(option.appId);
    adUrl.append("&func=");
    adUrl.append("ad");
    adUrl.append("&app_ver=");
    adUrl.append(DeviceInfo.getAppVersion(context));
    adUrl.append("&gaid=");
    adUrl.append(DeviceInfo.getGaid(context));
    adUrl.append("&androidid=");
    adUrl.append(DeviceInfo.getAndroidId(context));
    adUrl.append("&sdkver=");
    adUrl.append(getSdkVersion());
    return adUrl.toString();
  }

  /**
   * Only a non-empty string that parses as a JSON object gives true. Null, "", malformed text and
   * a top-level array such as "[1]" all give false, because the JSONObject constructor throws on
   * them.
   */
  public static boolean isValidJson(String body) {
    boolean valid = false;
    if (body != null && body.length() > 0) {
      try {
        new JSONObject(body);
        valid = true;
      } catch (Exception ignored) {

      }
    }
    return valid;
  }

  //去重
  public static List<GuideConfigBean.UpdateInfo> dedupeUpdateInfo(List<GuideConfigBean.UpdateInfo> updateInfoList) {
    // Duplicates are judged by UpdateInfo's equals and hashCode. The given list is emptied and
    // refilled in place, with order left to the HashSet, so callers holding it see the change.
    HashSet<GuideConfigBean.UpdateInfo> updateInfoSet = new HashSet<>(updateInfoList);
    updateInfoList.clear();
    updateInfoList.addAll(updateInfoSet);
    return updateInfoList;
  }

  public static boolean isMainThread() {
    // myLooper returns null on a thread with no Looper, which never equals the main Looper, so the
    // result is false.
    return Looper.getMainLooper() == Looper.myLooper();
  }

  public static synchronized String generateUuid() {
    return UUID.randomUUID().toString();
  }

  public static String getSdkVersion() {
    // Keeps the first five characters, so "2.0.4.1121" yields "2.0.4".
    return "2.0.4.1121".substring(0, 5);
  }


  /**
   * Reads this package's own PackageInfo. Any failure prints the stack trace and returns null.
   */
  @Nullable
  public static synchronized String getPackageName(Context ctx) {
    try {
      PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      return packageInfo.packageName;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

  public static boolean hasNetwork(@Nullable Context context) {
    if (context == null) {
      return false;
    }

    // Without the INTERNET permission there is no network access.
    if (!DeviceUtils.isPermissionGranted(context, Manifest.permission.INTERNET)) {
      return false;
    }

    // If ACCESS_NETWORK_STATE is not set, we assume that the network is available (if there
    // are network problems, we'll find out about them later).
    if (!DeviceUtils.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
      return true;
    }

    // getActiveNetworkInfo returns null when no network is active. The resulting
    // NullPointerException, like one from a null manager, is caught and reported as no network.
    try {
      ConnectivityManager cm = (ConnectivityManager)
              context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      return networkInfo.isConnected();
    } catch (NullPointerException e) {
      return false;
    }
  }



  public static int dpToPx(Context context, float dp) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.625
    // gives 26.25 + 0.5 = 26.75, which casts to 26.
    return (int) (dp * metrics.density + 0.5f);
  }


  /**
   * Types not listed below, such as LTE, fall to the default and return "unkown", the same label
   * as NETWORK_TYPE_UNKNOWN. Any exception, including a null TelephonyManager, returns "".
   */
  public static String getNetworkTypeName(Context context) {
    try {
      TelephonyManager tm = (TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE);
      switch (tm.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
          return "unkown";
        case TelephonyManager.NETWORK_TYPE_GPRS:
          return "gprs";
        case TelephonyManager.NETWORK_TYPE_EDGE:
          return "edge";
        case TelephonyManager.NETWORK_TYPE_UMTS:
          return "umts";
        case TelephonyManager.NETWORK_TYPE_CDMA:
          return "cdma";
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
          return "evdo_0";
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
          return "evdo_a";
        case TelephonyManager.NETWORK_TYPE_1xRTT:
          return "1xrtt";
        case TelephonyManager.NETWORK_TYPE_HSDPA:
          return "hsdpa";
        case TelephonyManager.NETWORK_TYPE_HSUPA:
          return "hsupa";
        case TelephonyManager.NETWORK_TYPE_HSPA:
          return "hspa";
        case TelephonyManager.NETWORK_TYPE_IDEN:
          return "iden";
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
          return "evdo_b";
        case TelephonyManager.NETWORK_TYPE_EHRPD:
          return "ehrpd";
        default:
          break;
      }
      return "unkown";
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static Map<String, String> addDeviceInfo(Map<String, String> params, Context ctx) {
    // Overwrites existing values under these four keys and returns the same map. osv is the API
    // level as text, so 28 becomes "28".
    params.put("osv", "" + Build.VERSION.SDK_INT);
    params.put("conn", getNetworkTypeName(ctx));
    params.put("devicetype", Build.BRAND);
    params.put("devicemodel", Build.MODEL);

    return params;
  }


}
