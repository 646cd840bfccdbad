package com.netease.nim.avchatkit.config;

import android.content.Context;

/**
 * Stand-in for the call kit's options (com.netease.nim.avchatkit.config.AVChatOptions).
 */
public abstract class AVChatOptions {
    public int notificationIconRes;

    /** Asked when a call ends in a forced logout. */
    public abstract void logout(Context context);
}
