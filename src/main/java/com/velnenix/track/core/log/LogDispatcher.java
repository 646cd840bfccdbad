/*
 * Turns each log call into a LogEvent and fans it out. It drops levels below the configured
 * minimum, stamps the time in millis and as formatted text, and passes the event through every
 * interceptor in order. It then writes the event to each writer in turn on the caller's thread.
 * Any exception is printed and swallowed, and it ends the dispatch, so writers after the failing
 * one get nothing.
 */
package com.velnenix.track.core.log;

import com.velnenix.track.core.log.intercept.LogInterceptor;
import com.velnenix.track.core.log.writer.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

class LogDispatcher {

    private LogConfig conf;

    /**
     * SimpleDateFormat and the reused Date are shared across calls and not thread-safe, so both
     * are used only inside the synchronized block on dateFormat.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private final Date date = new Date();

    public LogDispatcher(LogConfig conf) {
        this.conf = conf;
    }

    public void info(String event, Map<String, String> body) {
        // Levels are info 3, warn 4 and error 5; with minLevel 4, info is dropped and warn and
        // error pass.
        dispatch(3, event, body);
    }

    public void warn(String event, Map<String, String> body) {
        dispatch(4, event, body);
    }

    public void error(String event, Map<String, String> body) {
        dispatch(5, event, body);
    }

    private void dispatch(int level, String event, Map<String, String> body) {
        try {
            if (level < conf.minLevel) {
                return;
            }

            LogEvent entry = new LogEvent(level, event, body);
            entry.timeMillis = System.currentTimeMillis();
            synchronized (dateFormat) {
                date.setTime(entry.timeMillis);
                entry.timestamp = dateFormat.format(date);
            }

            final List<LogInterceptor> interceptors = conf.interceptors;
            if (interceptors != null && interceptors.size() > 0) {
                // Each interceptor receives the previous one's result, so their order decides what
                // the writers see.
                for (LogInterceptor interceptor : interceptors) {
                    // 允许多个 interceptor 修改 entry，最终传给 sink 的是经过所有 interceptor
                    // 修改过的 entry。
                    entry = interceptor.intercept(entry);
                }
            }

            // Writers run in the order they were added to the builder.
            for (LogWriter sink : conf.sinks) {
                sink.write(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
