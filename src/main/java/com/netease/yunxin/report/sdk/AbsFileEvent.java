/*
 * Adds file state to an event: the source paths, the zip built from them and the URL returned by
 * the upload. AbsEventTracker holds the event back until fileUrl is set and reads fileRetryCount
 * to space and stop upload attempts.
 */
package com.netease.yunxin.report.sdk;

import java.io.File;
import java.util.List;

/**
 * 带文件的事件：源文件压缩后上传，上传得到的地址随事件上报
 */
public abstract class AbsFileEvent implements IEvent {

    private final List<String> originFiles;
    private final boolean deleteOriginFile;
    /**
     * Volatile so a value set on one thread is visible to others.
     */
    private volatile File zipFile;
    protected volatile String fileUrl;
    /**
     * Package-private so AbsEventTracker can read it; only markFileRetry changes it.
     */
    volatile int fileRetryCount;

    protected AbsFileEvent(List<String> originFiles, boolean deleteOriginFile) {
        this.originFiles = originFiles;
        this.deleteOriginFile = deleteOriginFile;
    }

    public void markFileRetry() {
        fileRetryCount++;
    }

    public boolean fileUploaded() {
        return fileUrl != null;
    }

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean deleteOriginFile() {
        return deleteOriginFile;
    }

    public List<String> getOriginFiles() {
        return originFiles;
    }

    public boolean zipFileExists() {
        // False when no zip was set or the file has since gone.
        return zipFile != null && zipFile.exists();
    }
}
