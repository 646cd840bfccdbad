/*
 * Receives tracking events by level and name, with an optional string parameter map.
 */
package com.velnenix.track.core;

import java.util.Map;

/**
 * 埋点事件处理接口
 */
public interface TrackSink {

    void logWithExtra(Map<String, String> map, String level, String event);

    void log(String level, String event);

}
