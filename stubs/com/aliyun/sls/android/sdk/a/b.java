// Stand-in for the Aliyun log service SDK's LogGroup (com.aliyun.sls.android.sdk), which no registry
// serves: a topic, a source and the logs added with a(log), sent as one JSON body.
package com.aliyun.sls.android.sdk.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    private final String topic;
    private final String source;
    private final JSONArray logs = new JSONArray();

    public b(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void a(a_2 log) {
        logs.put(log.toJson());
    }

    public String toJsonString() throws JSONException {
        return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", logs).toString();
    }
}
