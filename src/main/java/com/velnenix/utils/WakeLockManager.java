package com.velnenix.utils;

import android.annotation.SuppressLint;
import android.os.PowerManager;

public class WakeLockManager {
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint(value = {"WakelockTimeout", "InvalidWakeLockTag"})
    public static void acquire() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) AppUtils.getContext().getSystemService("power")).newWakeLock(26, "MyWakelockTag");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
