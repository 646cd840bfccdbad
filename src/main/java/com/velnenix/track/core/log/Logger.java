/*
 * A static entry point for the log pipeline. init stores the context and config and builds the one
 * LogDispatcher that info, warn and error delegate to.
 */
package com.velnenix.track.core.log;

import android.content.Context;

import java.util.Map;

public class Logger {

    public static Context appContext;

    private static LogConfig config;
    /**
     * Null until init runs, so any logging call before then throws NullPointerException.
     */
    private static LogDispatcher dispatcher;

    public static void init(Context context, LogConfig config) {
        appContext = context;
        Logger.config = config;
        // Calling init again replaces the dispatcher, so later calls use the new config.
        dispatcher = new LogDispatcher(config);
    }

    public static void info(String event, Map<String, String> body) {
        dispatcher.info(event, body);
    }

    public static void warn(String event, Map<String, String> body) {
        dispatcher.warn(event, body);
    }

    public static void error(String event, Map<String, String> body) {
        dispatcher.error(event, body);
    }

}
