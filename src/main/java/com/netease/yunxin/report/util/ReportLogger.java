/*
 * Writes info and error lines to Android's Log under the given tag, prefixing each message with
 * the SDK type in brackets, e.g. "[im] started".
 */
package com.netease.yunxin.report.util;

import android.util.Log;

/**
 * 上报日志，按 SDK 类型标注
 */
public class ReportLogger {

    public static void info(String sdkType, String tag, String msg) {
        Log.i(tag, "[" + sdkType + "] " + msg);
    }

    public static void error(String sdkType, String tag, String msg) {
        Log.e(tag, "[" + sdkType + "] " + msg);
    }
}
