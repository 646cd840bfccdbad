package com.netease.nimlib.sdk;

/**
 * Stand-in for NIM's notification folding style (com.netease.nimlib.sdk.NotificationFoldStyle).
 */
public enum NotificationFoldStyle {
    ALL
}
