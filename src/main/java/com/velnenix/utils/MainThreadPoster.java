/*
 * Wraps one Handler bound to the main Looper in a lazily created singleton, so any thread can post
 * or delay work onto the main thread; removeCallbacks cancels pending posts of that same Runnable
 * instance.
 */
package com.velnenix.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private Handler handler;

    private static class Holder {
        private static MainThreadPoster instance = new MainThreadPoster();
    }

    private MainThreadPoster() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadPoster getInstance() {
        return Holder.instance;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }
}
