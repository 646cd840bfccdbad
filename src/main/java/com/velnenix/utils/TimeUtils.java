/*
 * Formats the current server-adjusted time and turns second counts into Chinese or colon-separated
 * duration text. getCurrentTime depends on the offset that AppUtils.setServerTime stores.
 */
package com.velnenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关工具类
 */
public class TimeUtils {
    public static String getCurrentTime() {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        // It uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); //后面这段时间按照什么样的格式进行输出
        return simpleDateFormat.format(new Date(AppUtils.getServerTime()));
    }

    /**
     * Below 60 seconds, the seconds are printed unpadded: 5 gives "5秒". From 60 to 3599, minutes
     * and seconds are padded to two digits: 125 gives "02分05秒". From 3600 on, hours are unpadded,
     * and minutes and seconds are padded only while hours are below 10: 3725 gives "1时02分05秒", but
     * 36065 gives "10时1分5秒". A negative input falls into the first branch: -5 gives "-5秒".
     */
    public static String formatDurationChinese(int second) {
        String result = "";
        if (second < 10) {
            result = second + "秒";
        } else if (second < 60) {
            result = second + "秒";
        } else if (second < 3600) {       //秒转分钟
            int tempMin = second / 60;
            int tempSecond = second - tempMin * 60;
            if (tempMin < 10) {
                if (tempSecond < 10) {
                    result = "0" + tempMin + "分" + "0" + tempSecond + "秒";
                } else {
                    result = "0" + tempMin + "分" + tempSecond + "秒";
                }
            } else {
                if (tempSecond < 10) {
                    result = tempMin + "分" + "0" + tempSecond + "秒";
                } else {
                    result = tempMin + "分" + tempSecond + "秒";
                }
            }
        } else {       //秒转小时
            int tempHour = second / 3600;
            int minSecond = second - tempHour * 3600;
            int tempMin = minSecond / 60;
            int tempSecond = minSecond - tempMin * 60;
            if (tempHour < 10) {
                if (tempMin < 10) {
                    if (tempSecond < 10) {
                        result = tempHour + "时" + "0" + tempMin + "分" + "0" + tempSecond + "秒";
                    } else {
                        result = tempHour + "时" + "0" + tempMin + "分" + tempSecond + "秒";
                    }
                } else {
                    if (tempSecond < 10) {
                        result = tempHour + "时" + tempMin + "分" + "0" + tempSecond + "秒";
                    } else {
                        result = tempHour + "时" + tempMin + "分" + tempSecond + "秒";
                    }
                }
            } else {
                if (tempMin < 10) {
                    if (tempSecond < 10) {
                        result = tempHour + "时" + tempMin + "分" + tempSecond + "秒";
                    } else {
                        result = tempHour + "时" + tempMin + "分" + tempSecond + "秒";
                    }
                } else {
                    if (tempSecond < 10) {
                        result = tempHour + "时" + tempMin + "分" + tempSecond + "秒";
                    } else {
                        result = tempHour + "时" + tempMin + "分" + tempSecond + "秒";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Never shows hours; minutes keep growing past 59. For example, 5 gives "00:05", 125 gives
     * "02:05" and 3725 gives "62:05".
     */
    public static String formatDurationColon(int second) {
        String result = "";
        if (second < 10) {
            result = "00:0" + second;
        } else if (second < 60) {
            result = "00:" + second;
        } else {       //秒转分钟
            int tempMin = second / 60;
            int tempSecond = second - tempMin * 60;
            if (tempMin < 10) {
                if (tempSecond < 10) {
                    result = "0" + tempMin + ":0" + tempSecond;
                } else {
                    result = "0" + tempMin + ":" + tempSecond;
                }
            } else {
                if (tempSecond < 10) {
                    result = tempMin + ":0" + tempSecond;
                } else {
                    result = tempMin + ":" + tempSecond;
                }
            }
        }
        return result;
    }

    /**
     * 获取经过秒数
     *
     * @param startMills 起始时间（毫秒）
     * @return 经过的秒数
     */
    public static long elapsedSeconds(long startMills) {

        // A start of 0 or less returns 0.
        if (startMills <= 0) {
            return 0;
        }

        // Integer division truncates, so 2500 ms gives 2. A start in the future gives a negative
        // result.
        return (System.currentTimeMillis() - startMills) / 1000;
    }
}
