// Stand-in for NetEase's NOS upload SDK (com.netease.yunxin.nos.sdk), which no registry serves.
// uploadSync PUTs the file, on the calling thread, to <server>/<name of key> of the component set up
// first, and reports the outcome: the URL from the answer's "url" (else the uploaded address) or the
// failure's code (-1 when nothing answered) and text.
package com.netease.yunxin.nos.sdk;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NosFacade {
    private static final String TAG = "NosFacade";

    private static NosComponent component;
    private static boolean debug;

    private NosFacade() {
    }

    public static synchronized void setupOnce(NosComponent nosComponent, boolean debugLog) {
        if (component == null) {
            component = nosComponent;
            debug = debugLog;
        }
    }

    public static void uploadSync(String sdkType, String sdkVersion, String filePath, String key, Object tag, UploadCallback callback) {
        NosComponent config = component;
        if (config == null || config.server == null) {
            callback.onFailure(tag, -1, "no upload server set up");
            return;
        }
        File file = new File(filePath);
        String address = config.server + "/" + new File(key).getName();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("x-nos-app-key", config.appKey);
            connection.setRequestProperty("x-nos-sdk-type", sdkType);
            connection.setRequestProperty("x-nos-sdk-version", sdkVersion);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onProgress(tag, sent, file.length());
                }
            }
            int code = connection.getResponseCode();
            String response = read(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
            if (debug) {
                Log.d(TAG, "upload " + filePath + " -> " + address + " : " + code + " " + response);
            }
            if (code / 100 != 2) {
                callback.onFailure(tag, code, response);
                return;
            }
            String url = response.trim().startsWith("{") ? new JSONObject(response).optString("url", address) : address;
            callback.onSuccess(tag, url);
        } catch (Exception e) {
            callback.onFailure(tag, -1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
