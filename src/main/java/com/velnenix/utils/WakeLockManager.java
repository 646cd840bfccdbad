/*
 * Keeps the screen and CPU on through one static FULL_WAKE_LOCK created on the first acquire. The
 * lock isn't reference counted, so repeated acquire calls need a single release, and acquire sets
 * no timeout. release does nothing unless the lock is held.
 */
package com.velnenix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint(value = {"WakelockTimeout", "InvalidWakeLockTag"})
    public static void acquire() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) AppUtils.getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWakelockTag");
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
