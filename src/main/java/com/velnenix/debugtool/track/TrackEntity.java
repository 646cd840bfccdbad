/*
 * Holds one track log entry read from JSON, with the extra field mapped to device; getters give
 * read-only access, and toString lists every field.
 */
package com.velnenix.debugtool.track;

import com.google.gson.annotations.SerializedName;

public class TrackEntity {
    /**
     * Grouping key in WatchLogActivity. If the JSON lacks it, it stays null, which a HashMap
     * accepts as a key of its own.
     */
    private String level;
    private String event;
    private String appName;
    private String timestamp;
    private String body;
    /**
     * The log event's extra: the device and app details.
     */
    @SerializedName("extra")
    private String device;

    @Override
    public String toString() {
        return "TrackEntity{" +
                "level='" + level + '\'' +
                ", event='" + event + '\'' +
                ", app_name='" + appName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", body='" + body + '\'' +
                ", device='" + device + '\'' +
                '}';
    }

    public String getLevel() {
        return level;
    }

    public String getEvent() {
        return event;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getBody() {
        return body;
    }

    public String getDevice() {
        return device;
    }
}
