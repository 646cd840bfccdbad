/*
 * Opens the system's application-details screen for this app's own package, where its permissions
 * can be changed.
 */
package com.velnenix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统设置页跳转
 */
public class SettingsUtil {

    private SettingsUtil() {
    }

    /**
     * 打开本应用的详情设置页（权限设置）
     *
     * @param newTask 是否在新任务中打开；非 Activity 的 context 总是新任务
     */
    public static void openAppSettings(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // that case adds the flag whatever newTask says.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
