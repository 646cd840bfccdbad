/*
 * Sends analytics events through the Sensors Data SDK from one shared instance. Callers chain
 * putParam to collect parameters in a shared map, then call track or trackWithParams. These
 * serialize the map and merge it with any custom top-level properties and with the user, lesson,
 * course, class, channel and time fields, then clear the map.
 */
package com.velnenix.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker {

    private static class Holder {
        private static EventTracker instance = new EventTracker();
    }

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return Holder.instance;
    }

    private HashMap<String, Object> params = new HashMap<String, Object>();

    public EventTracker putParam(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * The map is copied into a JSONObject before sending and cleared afterwards, so parameters put
     * before one track call never reach the next.
     */
    public void trackWithParams(String eventName, Map<String, Object> customParams) {
        JSONObject eventParam = new JSONObject(this.params);
        sendEvent(eventName, eventParam, customParams);
        this.params.clear();
    }

    public void track(String eventName) {
        trackWithParams(eventName, null);
    }

    private void sendEvent(String eventName, JSONObject params4Event, Map<String, Object> customParams) {
        try {
            if (params4Event == null) {
                SensorsDataAPI.sharedInstance().track(eventName);
                LogUtils.logError("eventName:" + eventName);
            } else {
                // Custom entries become top-level properties. The fixed keys below are put
                // afterwards and replace any custom entry of the same name, while the collected
                // parameters travel as one JSON string under event_params.
                JSONObject allJSONObject = customParams != null ? new JSONObject(customParams) : new JSONObject();
                allJSONObject.put("event_params", params4Event.toString());
                allJSONObject.put("student_id", PrefsManager.getInstance().getUserId());
                allJSONObject.put("lesson_id", PrefsManager.getInstance().getLessonId());
                allJSONObject.put("course_id", PrefsManager.getInstance().getCourseId());
                allJSONObject.put("class_id", PrefsManager.getInstance().getClassId());
                allJSONObject.put("app_channel", AppUtils.getChannel());
                allJSONObject.put("event_time", TimeUtils.getCurrentTime());
                SensorsDataAPI.sharedInstance().track(eventName, allJSONObject);
                LogUtils.logError("eventName:" + eventName
                        + " body:" + allJSONObject.toString());
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }
}
