/*
 * Lifecycle callbacks for a delegate that follows the application's own lifecycle.
 */
package com.velnenix.utils;

import androidx.annotation.Keep;

@Keep
public interface IApplicationDelegate {
    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);
}
