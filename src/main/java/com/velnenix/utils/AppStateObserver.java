/*
 * Registers activity lifecycle callbacks that count started activities. The listener hears true
 * when the count goes from 0 to 1 and false when it drops back to 0. Each observe call adds its
 * own counter and callbacks, and the other lifecycle events are ignored.
 */
package com.velnenix.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听 App 前后台切换：按已启动的 Activity 计数，0 与 1 之间变化时回调
 */
public class AppStateObserver {

    public interface OnAppStateChangedListener {
        void onAppFrontChanged(boolean isForeground);
    }

    private AppStateObserver() {
    }

    public static void observe(Application application, final OnAppStateChangedListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount;

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the first start of an
                // activity reports foreground.
                if (startedCount++ == 0) {
                    listener.onAppFrontChanged(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement compares the new value, so the last stop reports background.
                // Moving between two activities starts the new one before stopping the old, so the
                // count stays above 0.
                if (--startedCount == 0) {
                    listener.onAppFrontChanged(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
