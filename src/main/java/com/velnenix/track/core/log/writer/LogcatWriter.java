/*
 * Prints each log event to Logcat using the event name as the tag and its JSON as the message. The
 * event's level picks one of five shared printers. Each printer wraps a Logcat method and splits
 * messages longer than 4000 characters into pieces.
 */
package com.velnenix.track.core.log.writer;

import android.util.Log;

import com.velnenix.track.core.log.LogEvent;

/**
 * 标准 Logcat 输出
 */
public class LogcatWriter implements LogWriter {
    // 不同日志级别我们定义不同的输出接口
    static LogPrinter verbosePrinter = new ChunkedLogPrinter(Log::v);
    static LogPrinter infoPrinter = new ChunkedLogPrinter(Log::i);
    static LogPrinter debugPrinter = new ChunkedLogPrinter(Log::d);
    static LogPrinter warnPrinter = new ChunkedLogPrinter(Log::w);
    static LogPrinter errorPrinter = new ChunkedLogPrinter(Log::e);

    /**
     * 超过 4000 字的消息分段输出
     */
    private static class ChunkedLogPrinter implements LogPrinter {
        private LogPrinter printer;

        public ChunkedLogPrinter(LogPrinter logPrinter) {
            this.printer = logPrinter;
        }

        @Override
        public void log(String tag, String message) {
            // A message of exactly 4000 characters is still printed in one call.
            if (message.length() > 4000) { // 如果消息长度大于 4000 字
                logChunks(tag, message);
            } else {
                printer.log(tag, message);
            }
        }

        /**
         * The chunk offset is appended to the tag so the pieces can be put back in order. For
         * example, a 9000-character message under tag "evt" prints as "evt0" (4000 characters),
         * "evt4000" (4000) and "evt8000" (1000).
         */
        private void logChunks(String tag, String message) { // 分段打印
            // 每次输出 4000 字，一直输到剩下最后一段不足4000
            for (int i = 0; i < message.length() ; i += 4000) {
                printer.log(tag + i,
                        (i + 4000) < message.length() ?
                                message.substring(i, i + 4000)
                                : message.substring(i)
                );
            }
        }
    }

    @Override
    public void write(LogEvent event) {
        // The tag and message are built once and passed unchanged to whichever printer the level
        // selects.
        String eventTag = event.event;
        String eventMessage = event.toJson();

        // 1 verbose, 2 debug, 3 info, 4 warning, 5 error
        switch (event.getLevel()) {
            case 1: verbosePrinter.log(eventTag, eventMessage);
                                                       break;

            case 2: debugPrinter.log(eventTag, eventMessage);
                                                       break;

            case 3: infoPrinter.log(eventTag, eventMessage);
                                                       break;

            case 4: warnPrinter.log(eventTag, eventMessage);
                                                       break;

            case 5: errorPrinter.log(eventTag, eventMessage);
                                                       break;

            // Any level outside 1 to 5 produces no output at all.
            default:                                   break; // 空操作
        }
    }

    /**
     * Logcat 输出接口（不同日志级别我们定义不同的输出接口）
     * 用于分段日志输出
     */
    private interface LogPrinter {
        void log(String tag, String msg);
    }
}
