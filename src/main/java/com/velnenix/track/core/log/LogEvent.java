/*
 * A single log record holding a level, an event name, body and extra string maps, and the time
 * both in millis and as formatted text. toJson serialises it together with a process-wide session
 * id.
 */
package com.velnenix.track.core.log;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {

    /**
     * Generated once when the class loads, so every event in one process shares this id.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();

    private int level;
    private String levelName;

    public String event;

    public Map<String, String> body;
    public Map<String, String> extra;

    public long timeMillis;

    public String timestamp;

    public LogEvent(int level, String event, Map<String, String> body) {
        this.level = level;
        this.levelName = LogLevels.getLevelName(level);
        this.event = event;
        this.body = body;
    }

    public int getLevel() {
        return level;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("body", body);
            // The level name is looked up again from level rather than read from the levelName
            // field.
            json.put("level", LogLevels.getLevelName(level));
            json.put("timestamp", timestamp);
            json.put("sessionId", SESSION_ID);
            json.put("extra", extra);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the caller gets an empty string rather than null.
        return "";
    }
}
