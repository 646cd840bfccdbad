/*
 * Sends one blocking POST over HttpURLConnection and returns the status code with the response
 * text; the caller's thread waits until the reply arrives or a timeout ends the call with an
 * IOException.
 */
package com.netease.yunxin.report.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步 HTTP 请求
 */
public class HttpRequester {

    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow reply can take
     * longer than this in total.
     */
    private static final int TIMEOUT = 10 * 1000;

    public static class HttpResponse {
        public int code;
        public String body;

        @Override
        public String toString() {
            return "HttpResponse{code=" + code + ", body=" + body + "}";
        }
    }

    /**
     * POST body，返回状态码和应答内容；连接失败时抛出 IOException
     */
    public static HttpResponse post(String url, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A null headers map throws here, before any request is sent.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            HttpResponse response = new HttpResponse();
            response.code = connection.getResponseCode();
            // Codes of 400 and up carry their text on the error stream, where getInputStream would
            // throw; getErrorStream can return null, and body then stays null.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.body = in == null ? null : read(in);
            return response;
        } finally {
            // Runs on success and on any exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
