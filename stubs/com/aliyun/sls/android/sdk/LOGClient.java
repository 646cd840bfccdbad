// Stand-in for the Aliyun log service SDK's LOGClient (com.aliyun.sls.android.sdk), which no registry
// serves. asyncPostLog(request, callback) posts the log group as JSON to
// <endpoint>/logstores/<logstore>/shards/lb (project in x-log-project, signed with the key pair),
// retries errors as configured, answers the callback with the outcome, and with caching on keeps a
// failed post for the next successful one.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Base64;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentials;
    private final ClientConfiguration configuration;
    private final ExecutorService executor;

    /**
     * The context is never read in this stub, whereas the Aliyun SDK's LOGClient uses it, among
     * other things, to set up its local cache database.
     */
    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration configuration) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentials = credentials;
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(Math.max(1, configuration.maxConcurrentRequest));
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request == null || request.project == null || request.logStore == null || request.logGroup == null) {
            throw new LogException("project, logstore and log group are required", null);
        }
        final String body;
        try {
            body = request.logGroup.toJsonString();
        } catch (Exception e) {
            throw new LogException("log group cannot be written as JSON", e);
        }
        executor.execute(() -> {
            int status;
            try {
                status = postWithRetry(request.project, request.logStore, body);
            } catch (IOException e) {
                keepIfCachable(request, body);
                callback.onFailure(request, new LogException("post failed: " + e.getMessage(), e));
                return;
            }
            if (status / 100 != 2) {
                keepIfCachable(request, body);
                callback.onFailure(request, new LogException("endpoint answered " + status, null));
                return;
            }
            callback.onSuccess(request, new PostLogResult(status));
            sendKept();
        });
    }

    private void keepIfCachable(PostLogRequest request, String body) {
        if (configuration.cachable) {
            SLSDatabaseManager.getInstance().keep(endpoint, request.project, request.logStore, body);
        }
    }

    private void sendKept() {
        for (SLSDatabaseManager.Entry entry : SLSDatabaseManager.getInstance().kept(endpoint)) {
            try {
                if (post(entry.project, entry.logStore, entry.body) / 100 != 2) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
            SLSDatabaseManager.getInstance().drop(entry.id);
        }
    }

    private int postWithRetry(String project, String logStore, String body) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                int status = post(project, logStore, body);
                if (status / 100 != 5 || attempt >= configuration.maxErrorRetry) {
                    return status;
                }
            } catch (IOException e) {
                if (attempt >= configuration.maxErrorRetry) {
                    throw e;
                }
            }
        }
    }

    private int post(String project, String logStore, String body) throws IOException {
        String resource = "/logstores/" + logStore + "/shards/lb";
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + resource).openConnection();
        try {
            connection.setConnectTimeout(configuration.connectionTimeout);
            connection.setReadTimeout(configuration.socketTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String date = httpDate();
            String md5 = md5Hex(data);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-MD5", md5);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("x-log-project", project);
            connection.setRequestProperty("x-log-bodyrawsize", String.valueOf(data.length));
            connection.setRequestProperty("Authorization", "LOG " + credentials.accessKeyId + ":"
                    + sign("POST\n" + md5 + "\napplication/json\n" + date + "\n" + resource));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private String sign(String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(credentials.accessKeySecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IOException("cannot sign the post", e);
        }
    }

    private static String md5Hex(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
