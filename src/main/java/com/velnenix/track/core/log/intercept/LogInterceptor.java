package com.velnenix.track.core.log.intercept;

import com.velnenix.track.core.log.LogEvent;

/**
 * 日志拦截器，用于修改日志内容
 */
public interface LogInterceptor {
    /**
     * 拦截
     * @param event 输入日志模型
     * @return 返回处理后的日志模型
     */
    LogEvent intercept(LogEvent event);
}
