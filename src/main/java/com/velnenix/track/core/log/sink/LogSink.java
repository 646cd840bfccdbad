package com.velnenix.track.core.log.sink;

/**
 * 日志输出目标
 */
public interface LogSink {

}
