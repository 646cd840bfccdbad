/*
 * A LogWriter that keeps the JSON of the most recent events in one static list shared by every
 * instance. All access to the list is synchronized on it. getLogs returns a copy, and clear
 * empties the list.
 */
package com.velnenix.track.core.log.writer;

import com.velnenix.track.core.log.LogEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 内存日志，保留最近的日志 JSON，供查看日志页面读取
 */
public class MemoryLogWriter implements LogWriter {

    private static final int MAX_SIZE = 500;
    private static final LinkedList<String> logs = new LinkedList<>();

    /**
     * The JSON is built here, so later changes to the event's maps do not reach the stored entry.
     */
    @Override
    public void write(LogEvent event) {
        String json = event.toJson();
        synchronized (logs) {
            logs.addLast(json);
            // One entry goes in per write, so at most one has to be dropped. The 501st entry
            // pushes out the oldest, which keeps 500.
            if (logs.size() > MAX_SIZE) {
                logs.removeFirst();
            }
        }
    }

    public static List<String> getLogs() {
        synchronized (logs) {
            // The copy is made under the lock, so a caller can iterate it while writes continue.
            return new ArrayList<>(logs);
        }
    }

    public static void clear() {
        synchronized (logs) {
            logs.clear();
        }
    }
}
