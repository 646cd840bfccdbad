/*
 * An abstract download listener that leaves most callbacks empty, so a subclass overrides only the
 * ones it needs. connected, blockComplete and retry still pass through to the library's base
 * implementation. completed forwards each finished task to onTaskCompleted.
 */
package com.velnenix.student.util.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public abstract class DownloadListenerAdapter extends FileDownloadListener {
    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) throws Throwable {
        super.blockComplete(task);
    }

    @Override
    protected void started(BaseDownloadTask task) {
    }

    /**
     * Failures stop here unless a subclass overrides error, because this default does nothing with
     * the task or the exception.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable ex) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // Routing completion through onTaskCompleted gives subclasses one hook per finished task
        // without overriding the library callback itself.
        onTaskCompleted(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int soFarBytes, int totalBytes) {
        super.retry(task, ex, soFarBytes, totalBytes);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }

    // Each completed task is handed here; subclasses count or report it.
    protected void onTaskCompleted(BaseDownloadTask task) {
    }
}
