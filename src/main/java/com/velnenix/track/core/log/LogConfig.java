/*
 * Settings for the log pipeline, created through Builder: a minimum level, interceptors in order,
 * writers (held as sinks) and a LogSink handler. build fills in defaults: a Logcat writer when
 * none was added, and a NoopLogSink when no handler was set. LogConfig takes the builder's lists
 * by reference, so adding to the builder after build changes the built config too.
 */
package com.velnenix.track.core.log;

import com.velnenix.track.core.log.sink.LogSink;
import com.velnenix.track.core.log.sink.NoopLogSink;
import com.velnenix.track.core.log.intercept.LogInterceptor;
import com.velnenix.track.core.log.writer.LogWriter;
import com.velnenix.track.core.log.writer.LogcatWriter;

import java.util.ArrayList;
import java.util.List;

public class LogConfig {

    /**
     * Package-private so LogDispatcher can read the fields directly.
     */
    int minLevel;
    final List<LogInterceptor> interceptors;
    final List<LogWriter> sinks;
    LogSink handler;

    public LogConfig(Builder builder) {
        minLevel = builder.minLevel;
        interceptors = builder.interceptors;
        sinks = builder.sinks;
        handler = builder.handler;
    }

    public static class Builder {
        /**
         * This default admits every level unless setMinLevel raises it.
         */
        int minLevel = Integer.MIN_VALUE;
        final List<LogInterceptor> interceptors = new ArrayList<>();
        final List<LogWriter> sinks = new ArrayList<>();
        LogSink handler;

        /**
         * 设置日志输出级别
         *
         * @param level 可以决定，大于或者等于 level 的日志将会输出，其余将会被自动丢弃。
         * @return Builder
         */
        public Builder setMinLevel(int level) {
            this.minLevel = level;
            return this;
        }

        public Builder addInterceptor(LogInterceptor interceptor) {
            // Null interceptors and writers are ignored, so callers can pass optional ones without
            // checking.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder setHandler(LogSink handler) {
            // Passing null is allowed; build replaces a null handler with NoopLogSink.
            this.handler = handler;
            return this;
        }

        public Builder addSink(LogWriter writer) {
            if (writer != null) {
                sinks.add(writer);
            }
            return this;
        }

        public LogConfig build() {
            applyDefaults();
            return new LogConfig(this);
        }

        private void applyDefaults() {
            // The check runs at build time, so the Logcat fallback appears only when no writer at
            // all was added.
            if (sinks.size() == 0) {
                sinks.add(new LogcatWriter());
            }

            if (handler == null) {
                handler = new NoopLogSink();
            }
        }

    }

}
