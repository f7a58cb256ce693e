package mobi.android.base;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context and the game's activity, both set once by the SDK's start
 * (AdConfigManager.init).
 */
public class ComponentHolder {

    private static Context context;
    private static Activity noDisplayActivity;

    public static Context getContext() {
        return context;
    }

    public static Activity getNoDisplayActivity() {
        return noDisplayActivity;
    }

    public static void setContext(Context context) {
        ComponentHolder.context = context;
    }

    public static void setNoDisplayActivity(Activity activity) {
        noDisplayActivity = activity;
    }
}
