/*
 * Wraps android.util.Log in static methods that write under the LonglinkLog tag. Every message is
 * dropped until setEnabled(true) is called.
 */
package com.renvanix.longlink.android.utils;

import android.util.Log;

public class Logger {
    /**
     * Static, so one switch covers every caller in the process, and it starts out disabled.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void info(String msg, Object... args) {
        if (!enabled) return;
        Log.i("LonglinkLog", format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        if (!enabled) return;
        Log.d("LonglinkLog", format(msg, args));
    }

    public static void error(String msg, Object... args) {
        if (!enabled) return;
        Log.e("LonglinkLog", format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is returned as is, so a literal % in it is not read as a
        // format sign; with arguments, a null message becomes an empty string.
        if (args == null || args.length == 0) {
            return msg;
        } else {
            return msg != null ? String.format(msg, args) : "";
        }
    }
}
