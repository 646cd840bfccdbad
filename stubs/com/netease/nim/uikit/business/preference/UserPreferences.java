package com.netease.nim.uikit.business.preference;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Stand-in for the UI kit's preferences (com.netease.nim.uikit.business.preference.UserPreferences):
 * the saved status-bar config, kept for the life of the process.
 */
public class UserPreferences {

    private static StatusBarNotificationConfig statusConfig;

    public static StatusBarNotificationConfig getStatusConfig() {
        return statusConfig;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        statusConfig = config;
    }
}
