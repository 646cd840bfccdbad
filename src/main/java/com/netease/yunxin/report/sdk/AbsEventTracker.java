/*
 * Keeps one kind of event until it is reported. A report cycle is toJson, which snapshots the
 * events ready to send into reporting, then markRetry with the outcome, which drops the snapshot
 * on success or counts a retry on failure; the next methods give the delays a scheduler should
 * wait.
 */
package com.netease.yunxin.report.sdk;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类事件的缓存：上报成功后删除已上报的事件，失败后按重试次数退避（15s 起每次翻倍，最多 5 次）。
 * 文件事件在文件上传完成后才上报。
 */
public abstract class AbsEventTracker {

    private static final int MAX_RETRY = 5;
    private static final int RETRY_BASE_TIME = 15 * 1000;

    private final List<IEvent> events = new ArrayList<>();
    //正在上报的事件
    private final List<IEvent> reporting = new ArrayList<>();
    private int retryCount;

    /**
     * 上报中使用的事件名
     */
    public abstract String eventName();

    public synchronized void clear() {
        events.clear();
        reporting.clear();
        retryCount = 0;
    }

    public synchronized void addEvent(IEvent event) {
        events.add(event);
    }

    /**
     * 待上报事件的数组，没有时为 null
     */
    public synchronized Object toJson() throws JSONException {
        // Each call replaces the previous snapshot, so markRetry always refers to the latest
        // toJson.
        reporting.clear();
        JSONArray array = new JSONArray();
        for (IEvent event : events) {
            if (event instanceof AbsFileEvent && !((AbsFileEvent) event).fileUploaded()) {
                continue;
            }
            reporting.add(event);
            array.put(event.toJson());
        }
        // Also null when only file events with pending uploads remain.
        return reporting.isEmpty() ? null : array;
    }

    public synchronized void markRetry(boolean fail) {
        if (!fail) {
            // Only the snapshot is removed; events added while the report was in flight stay for
            // the next cycle.
            events.removeAll(reporting);
            retryCount = 0;
        } else if (!reporting.isEmpty()) {
            // A failed call that sent nothing does not raise the count.
            retryCount++;
        }
        reporting.clear();
    }

    /**
     * 距下次重试上报的毫秒数，无需重试时为 Integer.MAX_VALUE
     */
    public synchronized int nextRetryTime() {
        // With retryCount 0 this is also Integer.MAX_VALUE, so a delay exists only after a
        // failure.
        return events.isEmpty() ? Integer.MAX_VALUE : retryDelay(retryCount);
    }

    public synchronized int nextRetryFileTime() {
        int min = Integer.MAX_VALUE;
        for (AbsFileEvent event : findAllNeedUploadFileEvent()) {
            min = Math.min(min, retryDelay(event.fileRetryCount));
        }
        return min;
    }

    public synchronized List<AbsFileEvent> findAllNeedUploadFileEvent() {
        List<AbsFileEvent> result = new ArrayList<>();
        for (IEvent event : events) {
            if (event instanceof AbsFileEvent) {
                AbsFileEvent fileEvent = (AbsFileEvent) event;
                // A file event stops being offered once its retry count passes 5.
                if (!fileEvent.fileUploaded() && fileEvent.fileRetryCount <= MAX_RETRY) {
                    result.add(fileEvent);
                }
            }
        }
        return result;
    }

    private static int retryDelay(int count) {
        if (count < 1 || count > MAX_RETRY) {
            return Integer.MAX_VALUE;
        }
        // Count 1 gives 15000 ms, 3 gives 60000 ms and 5 gives 240000 ms; 0 and 6 give
        // Integer.MAX_VALUE.
        return RETRY_BASE_TIME << (count - 1);
    }
}
