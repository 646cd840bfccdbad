// Stand-in for the Aliyun log service SDK's Log (com.aliyun.sls.android.sdk), which no registry
// serves: one log entry, its time and the key/value contents put with a(key, value).
package com.aliyun.sls.android.sdk.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private final JSONObject content = new JSONObject();

    public a_2() {
        try {
            content.put("__time__", System.currentTimeMillis() / 1000);
        } catch (JSONException ignored) {
            // a constant key with a number cannot fail
        }
    }

    public void a(String key, String value) {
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
