/*
 * Singleton wrapper over one cached thread pool. execute hands each task to an idle pooled thread
 * or to a new thread named AsyncTaskRunner.
 */
package com.velnenix.utils.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器（单例）
 */
public class AsyncTaskRunner {

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTaskRunner");
        // Daemon threads do not keep the JVM alive, so tasks still running or queued can be cut
        // off when the process exits.
        thread.setDaemon(true);
        return thread;
    });

    private static class Holder {
        private static final AsyncTaskRunner instance = new AsyncTaskRunner();
    }

    private AsyncTaskRunner() {
    }

    public static AsyncTaskRunner getInstance() {
        return Holder.instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
