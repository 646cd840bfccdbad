/*
 * Maps tracker level strings onto Logger calls: "ERROR" goes to error, "WARNING" goes to warn, and
 * any other value goes to info. Exceptions are printed and swallowed, so a tracking call never
 * throws to its caller.
 */
package com.velnenix.track.core;

import com.velnenix.track.core.log.Logger;

import java.util.Map;

/**
 * 默认实现
 *
 */
public class DefaultTrackSink implements TrackSink {

    @Override
    public void logWithExtra(Map<String, String> map, String level, String event) {
        try {
            // Calling equals on the constant means a null level fails both tests and is logged as
            // info.
            if ("ERROR".equals(level)) {
                Logger.error(event, map);
            } else if ("WARNING".equals(level)) {
                Logger.warn(event, map);
            } else {
                Logger.info(event, map);
            }
        } catch (Exception e) {
            // If Logger.init has not run, its dispatcher is null and the NullPointerException
            // lands here, so the event is lost.
            e.printStackTrace();
        }
    }

    @Override
    public void log(String level, String event) {
        try {
            if ("ERROR".equals(level)) {
                // Without parameters the body passed on is null, unlike logWithExtra, which passes
                // the caller's map.
                Logger.error(event, null);
            } else if ("WARNING".equals(level)) {
                Logger.warn(event, null);
            } else {
                Logger.info(event, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
