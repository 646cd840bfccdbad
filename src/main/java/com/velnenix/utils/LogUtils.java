/*
 * Writes logcat messages only in debug or beta builds, prefixing each with the calling class,
 * method and line. Every public method shares that gate and builds its prefix with getCallerTag,
 * which finds the caller by walking the current thread's stack trace.
 */
package com.velnenix.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * LogUtil，打印出调用位置
 */
public final class LogUtils {

  public static void logVerbose(String msg) {
    if (!AppUtils.isDebug() && !AppUtils.isBeta()) {
      return;
    }
    Log.v("monkey", getCallerTag() + msg);
  }

  public static void logInfo(String tag, String msg) {
    if (!AppUtils.isDebug() && !AppUtils.isBeta()) {
      return;
    }
    Log.i(tag, getCallerTag() + msg);
  }

  public static void logInfo(String msg) {
    if (!AppUtils.isDebug() && !AppUtils.isBeta()) {
      return;
    }
    Log.i("monkey", getCallerTag() + msg);
  }

  public static void logDebug(String msg) {
    if (!AppUtils.isDebug() && !AppUtils.isBeta()) {
      return;
    }
    Log.d("monkey", getCallerTag() + msg);
  }

  public static void logError(String msg) {
    if (!AppUtils.isDebug() && !AppUtils.isBeta()) {
      return;
    }
    Log.e("monkey", getCallerTag() + msg);
  }

  private static String getCallerTag() {
    final String logClassName = LogUtils.class.getName();
    boolean found = false;
    // Frames before the first LogUtils frame are skipped. After it, the first frame whose class
    // name does not start with LogUtils's name is the caller, so the prefix match also skips
    // nested classes. If none is found, "[]: " is used.
    for (StackTraceElement trace : Thread.currentThread().getStackTrace()) {
      try {
        if (found) {
          if (!trace.getClassName().startsWith(logClassName)) {
            Class<?> clazz = Class.forName(trace.getClassName());
            return "[" + getClassSimpleName(clazz) + ":" + trace.getMethodName() + ":"
                + trace.getLineNumber() + "]: ";
          }
        } else if (trace.getClassName().startsWith(logClassName)) {
          found = true;
        }
      } catch (ClassNotFoundException e) {
        Log.e("ClassNotFoundException", e.getMessage());
      }
    }
    return "[]: ";
  }

  private static String getClassSimpleName(Class<?> cl) {
    if (cl != null) {
      if (!TextUtils.isEmpty(cl.getSimpleName())) {
        return cl.getSimpleName();
      } else {
        // Anonymous classes have an empty simple name, so the enclosing class is tried, recursing
        // outward.
        return getClassSimpleName(cl.getEnclosingClass());
      }
    }
    return "";
  }
}
