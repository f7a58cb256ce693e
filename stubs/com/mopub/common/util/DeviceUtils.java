package com.mopub.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for MoPub's device utilities: the permission check AdUtils.hasNetwork calls.
 */
public class DeviceUtils {

    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
