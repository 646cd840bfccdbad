/*
 * Maps the numbers 3, 4 and 5 to level names. Any other number comes back as its decimal text, for
 * example 2 gives "2".
 */
package com.velnenix.track.core.log;

/**
 * 日志级别名称，与 LogDispatcher 的级别一致：info 3，warn 4，error 5
 */
public class LogLevels {

    public static String getLevelName(int level) {
        switch (level) {
            case 3:
                return "INFO";
            case 4:
                return "WARNING";
            case 5:
                return "ERROR";
            default:
                return String.valueOf(level);
        }
    }
}
