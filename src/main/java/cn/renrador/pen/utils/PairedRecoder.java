/*
 * Saves one JSON record per board address in private SharedPreferences; init must run first, since
 * save does nothing while prefs is null.
 */
package cn.renrador.pen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已配对板子的记录，按蓝牙地址保存在 SharedPreferences 里
 */
public class PairedRecoder {

    private static final String PREFS_NAME = "paired_robot_devices";
    private static SharedPreferences prefs;

    /**
     * PenService calls this when it is created.
     */
    public static void init(Context context) {
        // The application context keeps the static field from holding on to the service.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String address, String name, int deviceType, String firmware) {
        if (prefs == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("name", name);
            record.put("deviceType", deviceType);
            record.put("firmware", firmware);
            // Saving time in milliseconds since the epoch.
            record.put("time", System.currentTimeMillis());
            // apply writes in the background, and saving an address again replaces its record.
            prefs.edit().putString(address, record.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
