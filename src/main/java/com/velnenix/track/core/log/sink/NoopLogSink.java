package com.velnenix.track.core.log.sink;

/**
 * 空实现
 */
public class NoopLogSink implements LogSink {
}
