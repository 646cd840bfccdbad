/*
 * Static helpers that read the display metrics of a given Context for pixel conversion, screen
 * size and status bar height, describe the device and OS from Build, and produce identifiers.
 * getDeviceId computes its value once per process and keeps it in a static field. getLongLinkUrl
 * parses the connector JSON held by UserInfo, so it returns null until that has been set. The
 * device id, clipboard copy and long link URL take their Context from AppUtils rather than from a
 * parameter.
 */
package com.velnenix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pl.longlink.android.javaBean.Connector;
import com.renvanix.longlink.android.utils.ConnectorParser;

import java.util.UUID;

/**
 * 屏幕尺寸、单位换算与设备信息
 */
public class DensityUtil {

    /**
     * Filled on the first getDeviceId call and reused afterwards; it is read and written only
     * inside that synchronized method.
     */
    private static String deviceId;

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        // The system dimension is looked up by name; when the platform has none the id is 0, and
        // the reported height is then 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的 UUID（退出登录不清除）
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            Context context = AppUtils.getContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The stored or generated UUID is used only when ANDROID_ID is null or empty; saving
            // it lets later processes get the same id.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences("un_login_data", Context.MODE_PRIVATE);
                id = prefs.getString("device_id", "");
                if (TextUtils.isEmpty(id)) {
                    // Removing the four hyphens leaves the UUID as 32 hex characters.
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 每个请求一个新的 trace id
     */
    public static String generateTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 长链接地址：/student/config 下发的 connector（AppConfig 存在 UserInfo.connectorJson）中 wss_addr_list 的第一个；
     * 配置未下发或没有地址时为 null
     */
    public static String getLongLinkUrl() {
        try {
            Connector connector = ConnectorParser.parseConnector(UserInfo.getConnectorJson());
            // Only the first address is used and an empty list gives null; any exception thrown
            // while parsing or reading the list is logged and also gives null.
            return connector.wss_addr_list.isEmpty() ? null : connector.wss_addr_list.get(0);
        } catch (Exception e) {
            LogUtils.logError("connector config: " + e.getMessage());
            return null;
        }
    }
}
