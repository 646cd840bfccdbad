/*
 * Lazily creates one process-wide single-threaded scheduler, so delayed tasks such as reconnects
 * run one at a time.
 */
package com.pl.longlink.core.common;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared core of the long link: the thread that runs its delayed work (reconnects).
 */
public class LongLinkCore {

    private static ScheduledExecutorService scheduler;

    /**
     * The context is not used; init only creates the scheduler early.
     */
    public static void init(Context context) {
        getScheduler();
    }

    public static synchronized ScheduledExecutorService getScheduler() {
        // Synchronized so concurrent first calls still create just one executor.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler;
    }
}
