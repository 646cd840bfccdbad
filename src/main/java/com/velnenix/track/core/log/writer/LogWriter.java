package com.velnenix.track.core.log.writer;

import com.velnenix.track.core.log.LogEvent;

/**
 * 日志写入器
 */
public interface LogWriter {
    /**
     * 写入
     * @param event 要写入的事件
     */
    void write(LogEvent event);

}
