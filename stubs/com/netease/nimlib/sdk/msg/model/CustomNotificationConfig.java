package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for NIM's custom notification settings
 * (com.netease.nimlib.sdk.msg.model.CustomNotificationConfig).
 */
public class CustomNotificationConfig {
    public boolean enablePush;
}
