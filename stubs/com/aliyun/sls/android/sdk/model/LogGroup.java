// Stand-in for the Aliyun log service SDK's LogGroup (com.aliyun.sls.android.sdk), which no registry
// serves: a topic, a source and the logs added with PutLog(log), sent as one JSON body.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGroup {
    private final String topic;
    private final String source;
    private final JSONArray logs = new JSONArray();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.put(log.toJson());
    }

    public String toJsonString() throws JSONException {
        return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", logs).toString();
    }
}
