package com.dotc.ll;

import android.util.Log;

/**
 * Stand-in for the logging library: writes to android.util.Log under the calling class's
 * LocalLogTag, or its simple name when it has none.
 */
public final class LocalLog {

    private LocalLog() {
    }

    public static void d(String msg) {
        Log.d(tag(), msg);
    }

    public static void w(String msg) {
        Log.w(tag(), msg);
    }

    public static void e(String msg) {
        Log.e(tag(), msg);
    }

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        try {
            Class<?> type = Class.forName(name.replaceAll("\\$.*", ""));
            LocalLogTag tag = type.getAnnotation(LocalLogTag.class);
            if (tag != null) {
                return tag.value();
            }
        } catch (ClassNotFoundException ignored) {
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
