/*
 * Keeps ad metadata and reports impression and click events through AdEventReporter. init
 * registers lifecycle callbacks on the application of the no-display activity. When an activity
 * whose simple class name is in adActivityNames is created, setActivity starts a thread that calls
 * reportData2 with the impression action. An impression report moves the entries of pendingInfo
 * into clickInfo, so a later click call can send the same metadata. A click report clears both
 * maps.
 */
package com.meldeto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.anasutil.anay.lite.AnalyticsSdk;
import mobi.android.base.ComponentHolder;

@LocalLogTag("AdInfoCenter")
public class AdInfoCenter {

    private static volatile AdInfoCenter instance = null;
    /**
     * The constructor appends to these static collections, and the lifecycle callback matches
     * activities against the list by simple class name.
     */
    public static final List<String> adActivityNames = new ArrayList<>();
    public static final Map<String, String> platformActivities = new HashMap<>();

    /**
     * 单例
     */
    public static AdInfoCenter getInstance() {
        if (instance == null) {
            synchronized (AdInfoCenter.class) {
                if (instance == null) {
                    instance = new AdInfoCenter();
                }
            }
        }
        return instance;
    }

    public AdInfoCenter() {
        adActivityNames.add("AudienceNetworkActivity");
        adActivityNames.add("AdActivity");
        adActivityNames.add("AppLovinInterstitialActivity");

        platformActivities.put("facebook", "AudienceNetworkActivity");
        platformActivities.put("admob", "AdActivity");
        platformActivities.put("applovin", "AppLovinInterstitialActivity");
    }

    private Activity activity;
    private Context context;
    /**
     * Package-private and only read and cleared here. It needs at least two entries, including
     * "action", before an impression is sent.
     */
    Map<String, String> pendingInfo = new HashMap<>();

    /**
     * 保存已上报 impression 的信息，用于之后的点击上报
     */
    private Map<String, String> clickInfo = new HashMap<>();

    public void init(Context context) {
        this.context = context;
        // With no no-display activity, nothing is registered and setActivity is never triggered by
        // the lifecycle.
        Activity curActivity = ComponentHolder.getNoDisplayActivity();
        if (curActivity != null) {
            LocalLog.d("registerActivityLifecycleCallbacks");
            curActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
        LocalLog.d("setActivity name: " + activity.getClass().getSimpleName());
        // When uploads are off, only a marker event is sent, and the impression attempt below
        // still runs.
        if (!AnalyticsSdk.isUploadInstallAndAds()) {
            LocalLog.d("reportAdInfos failed, function close");
            //上报开关关闭时，上报这个标识
            AdEventReporter.report("function_close");
        }

        synchronized (AdInfoCenter.this) {
            // The report runs on a new thread. The lock only covers creating and starting it, not
            // reportData2 itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every branch, default included, sends the same impression action.
                        switch (activity.getClass().getSimpleName()) {
                            case "AudienceNetworkActivity":
                                reportData2("ares_med_impression");
                                break;
                            case "AdActivity":
                                reportData2("ares_med_impression");
                                break;
                            case "AppLovinInterstitialActivity":
                                reportData2("ares_med_impression");
                                break;
                            default:
                                reportData2("ares_med_impression");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public void reportData2(String action) {
        // The click path needs a prior impression. Without one, clickInfo is empty and a click
        // call does nothing.
        if (clickInfo != null && !clickInfo.isEmpty()) {
            if (action.equals("ares_med_click")) {
                LocalLog.d("reportData(click) now");
                // The stored keys title, package, platform, sessionid and type become crttitle,
                // offer, network, bidid and crttype.
                Map map = new HashMap<>();
                map.put("crttitle", clickInfo.get("title"));
                map.put("offer", clickInfo.get("package"));
                map.put("network", clickInfo.get("platform"));
                map.put("bidid", clickInfo.get("sessionid"));
                map.put("crttype", clickInfo.get("type"));
                Map<String, String> params = AdUtils.addDeviceInfo(map, context);
                AdEventReporter.report("ares_med_click", params);
                clickInfo.clear();
                // pendingInfo is also cleared, so the impression check below finds nothing after a
                // click.
                pendingInfo.clear();
            }
        }
        // The size check alone decides; for example, pendingInfo holding only "action" and "title"
        // passes with size 2.
        if (pendingInfo != null && !pendingInfo.isEmpty() && pendingInfo.size() >= 2) {
            if (action.equals("ares_med_impression")) {
                LocalLog.d("reportData now");
                Map map = new HashMap<>();
                map.put("crttitle", pendingInfo.get("title"));
                map.put("offer", pendingInfo.get("package"));
                map.put("network", pendingInfo.get("platform"));
                map.put("bidid", pendingInfo.get("sessionid"));
                map.put("crttype", pendingInfo.get("type"));
                Map<String, String> params = AdUtils.addDeviceInfo(map, context);
                // The event name comes from the stored "action" entry, not from the action
                // argument.
                AdEventReporter.report(pendingInfo.get("action"), params);

                // Only an impression-type entry is moved into clickInfo. Any other stored action
                // is reported but stays pending.
                if (pendingInfo.get("action").equals("ares_med_impression")) {
                    clickInfo.clear();
                    clickInfo.putAll(pendingInfo);
                    pendingInfo.clear();
                }
            }
        }
    }

    /**
     * Drops both pending and impression metadata, so a later click has nothing to report.
     */
    public void reset() {
        pendingInfo.clear();
        clickInfo.clear();
    }

    /**
     * Activity生命周期回调
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LocalLog.d("onActivityCreated, name: " + activity.getClass().getSimpleName());
            // Only activities whose simple name matches adActivityNames trigger a report. The
            // other callbacks only log.
            if (adActivityNames.contains(activity.getClass().getSimpleName())) {
                setActivity(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LocalLog.d("onActivityStarted, name: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LocalLog.d("onActivityResumed, name: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LocalLog.d("onActivityPaused, name: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LocalLog.d("onActivityStopped, name: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LocalLog.d("onActivitySaveInstanceState, name: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LocalLog.d("onActivityDestroyed, name: " + activity.getClass().getSimpleName());
        }
    };

}
