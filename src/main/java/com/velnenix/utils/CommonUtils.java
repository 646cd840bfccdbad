/*
 * Shared helpers for JSON conversion through one Gson instance, tap debouncing, hiding the
 * keyboard, changing the URL scheme and building the common request parameters. The parameter map
 * is put together from AppUtils, DensityUtil, NetworkUtil and TimeUtils, so AppUtils must be
 * initialized first. lastClickTime is static, so every caller of isFastClick shares the same
 * debounce window.
 */
package com.velnenix.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
    private static Gson gson = new Gson();
    /**
     * Starts at 0, so the first isFastClick call always returns false.
     */
    private static long lastClickTime;

    /**
     * 将Bean转成Json字符串
     *
     * @param object javaBean
     * @param <T>    javaBean类型
     * @return JavaBean转成json字符串
     */
    public static <T> String toJson(T object) {
        // Null input and a serialization error both give "", so callers cannot tell the two apart.
        String json = "";
        if (object == null) {
            return json;
        }
        try {
            json = gson.toJson(object);
        } catch (Exception ex) {
            json = "";
        }
        return json;
    }


    /**
     * 将Json字符串转为JavaBean
     *
     * @param json json字符串
     * @param type JavaBean类型
     * @param <T>  JavaBean类型
     * @return 数据
     */
    public static <T> T fromJson(String json, Type type) {
        // Returns null for null or empty input and for JSON that fails to parse; a parse failure
        // is also logged.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T t = null;
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {

            LogUtils.logError("json to bean:" + e.getMessage());
        }
        return t;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (Exception ex) {
            LogUtils.logError("jsonToBean exception:" + ex.getMessage());
        }
        return t;
    }


    /**
     * 0.5秒以内默认是快速多次点击
     */
    public static boolean isFastClick() {
        // A fast tap does not update lastClickTime, so the window is measured from the last
        // accepted tap. For example, with lastClickTime at 1000, a tap at 1300 (gap 300) is fast,
        // and a tap at 1600 (gap 600) is accepted. A gap of 0 or less, which happens when the
        // clock moves back, also counts as not fast.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context) {
        // Works only when the context is an Activity with a focused view; otherwise the cast or
        // null-focus failure is caught and logged.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            LogUtils.logError("Exception:" + ex.getMessage());
        }

    }

    /**
     * 将 https 开头的地址转换为 http
     */
    public static String toHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            return "http" + url.substring("https".length());
        }
        return url;
    }


    /**
     * Builds a new map on each call. env_type may hold null when the manifest has no channel
     * entry.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", DensityUtil.getDeviceId());
        map.put("app_name", AppUtils.getEnvironmentName());
        map.put("version_code", AppUtils.getVersionCode() + "");
        map.put("version_name", AppUtils.getVersionName());
        map.put("channel", AppUtils.getChannel());
        map.put("net_type", NetworkUtil.getNetworkType(AppUtils.getContext()));
        map.put("env_type", AppUtils.getManifestChannel());
        map.put("os_version", DensityUtil.getOsVersion());
        map.put("device_name", DensityUtil.getDeviceName());
        // Seconds since boot, formatted in Chinese: 3725 seconds gives "1时02分05秒".
        int seconds = (int) (SystemClock.elapsedRealtime() / 1000);
        map.put("system_start_duration", TimeUtils.formatDurationChinese(seconds));
        return map;
    }

    /**
     * True only on API 26 exactly, not 8.1, and only when the manufacturer string matches exactly.
     */
    public static boolean isHuaweiOreo() {
        return Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }
}
