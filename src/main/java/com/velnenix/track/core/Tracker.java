/*
 * A singleton front end for tracking. Callers either chain addParam and then send, or call log or
 * logWithExtra directly, and all three routes reach a TrackSink created lazily as
 * DefaultTrackSink. Pending parameters live in one map shared by every caller, so chains built at
 * the same time on different threads merge into one event.
 */
package com.velnenix.track.core;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tracker {

    private boolean enabled = false;

    private TrackSink sink;

    /**
     * ConcurrentHashMap rejects null keys and values; addParam filters out null values, but a null
     * key would throw.
     */
    private Map<String, String> pendingParams;

    private static class SingletonHolder {
        private static Tracker instance = new Tracker();
    }

    private Tracker() {
        pendingParams = new ConcurrentHashMap<>();
    }

    public static Tracker getInstance() {
        return SingletonHolder.instance;
    }

    public void logWithExtra(Map<String, String> map, String level, String event) {
        if (sink == null) {
            sink = new DefaultTrackSink();
        }
        sink.logWithExtra(map, level, event);
    }

    public void log(String level, String event) {
        if (sink == null) {
            sink = new DefaultTrackSink();
        }
        sink.log(level, event);
    }

    public Tracker addParam(String key, String value) {
        // Null or empty values are skipped silently, so the key is simply absent from the sent
        // event.
        if (!TextUtils.isEmpty(value)) {
            pendingParams.put(key, value);
        }
        return this;
    }

    public void send(String level, String event) {
        if (sink == null) {
            sink = new DefaultTrackSink();
        }
        // The sink receives the live map rather than a copy, and it is cleared right after, so
        // anything holding that reference later sees it empty.
        sink.logWithExtra(pendingParams, level, event);
        clearParams();
    }

    private void clearParams() {
        if (pendingParams != null) {
            pendingParams.clear();
        }
    }

}
