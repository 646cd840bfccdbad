package com.netease.nimlib.sdk;

/**
 * Stand-in for NIM's status-bar notification settings
 * (com.netease.nimlib.sdk.StatusBarNotificationConfig): the fields the app sets.
 */
public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public boolean notificationFolded;
    public NotificationFoldStyle notificationFoldStyle;
    public int notificationColor;
    public String notificationSound;
    public int notificationSmallIconId;
    public boolean downTimeEnableNotification;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean showBadge;
}
