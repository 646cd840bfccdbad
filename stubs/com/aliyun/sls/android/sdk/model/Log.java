// Stand-in for the Aliyun log service SDK's Log (com.aliyun.sls.android.sdk), which no registry
// serves: one log entry, its time and the key/value contents put with PutContent(key, value).
package com.aliyun.sls.android.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Log {
    private final JSONObject content = new JSONObject();

    public Log() {
        try {
            content.put("__time__", System.currentTimeMillis() / 1000);
        } catch (JSONException ignored) {
            // a constant key with a number cannot fail
        }
    }

    public void PutContent(String key, String value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject toJson() {
        return content;
    }
}
