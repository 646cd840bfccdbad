/*
 * Singleton that downloads a URL to a file path with OkHttp and reports start, progress,
 * completion or error on the main thread through MainThreadPoster. download builds the call,
 * records it in runningCalls, posts onStart and enqueues it. On OkHttp's callback thread, save
 * streams the body to disk, and finish then removes the call and posts the outcome unless the call
 * was cancelled. cancel cancels and forgets every recorded call, so a cancelled download gets no
 * onComplete or onError, and its progress posts stop once the cancel is seen.
 */
package com.velnenix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 单文件下载：写到指定路径，回调在主线程。cancel 取消所有进行中的下载，被取消的下载不再回调。
 */
public class Downloader {

    public interface DownloadCallback {
        void onStart();

        void onComplete();

        void onError(Exception e);

        void onProgress(int downloaded, int total);
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Shared by the caller's thread, OkHttp's callback threads and cancel, so every access
     * synchronizes on the set itself.
     */
    private final Set<Call> runningCalls = new HashSet<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final Downloader instance = new Downloader();
    }

    private Downloader() {
    }

    public static Downloader getInstance() {
        return Holder.instance;
    }

    public void download(Context context, String url, final String path, final DownloadCallback callback) {
        final Call call;
        try {
            // A malformed URL makes the request builder throw IllegalArgumentException; only
            // onError is posted then, with no onStart and nothing recorded.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            MainThreadPoster.getInstance().post(() -> callback.onError(e));
            return;
        }
        synchronized (runningCalls) {
            runningCalls.add(call);
        }
        MainThreadPoster.getInstance().post(callback::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Exception error = null;
                try {
                    save(call, response, path, callback);
                } catch (Exception e) {
                    error = e;
                } finally {
                    // The response is closed whether save returned or threw, before the outcome is
                    // reported.
                    response.close();
                }
                finish(call, callback, error);
            }
        });
    }

    private void save(Call call, Response response, String path, DownloadCallback callback) throws IOException {
        // A non-2xx status becomes an IOException, so it reaches onError like a network failure,
        // and the file is never opened.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the length is unknown; onProgress then receives a total of -1
        // unchanged.
        final int total = (int) body.contentLength();
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int downloaded = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                // 进度按百分比变化通知（长度未知时每 64KB 通知一次）
                int percent = total > 0 ? (int) (downloaded * 100L / total) : downloaded >> 16;
                // A post happens only when the value changes, and lastPercent starting at -1 makes
                // the first read always post. With total 200000, reads ending at 1999 and 2000
                // bytes give percents 0 and 1, so only the second posts. The 100L keeps downloaded
                // * 100 in long arithmetic.
                if (percent != lastPercent && !call.isCanceled()) {
                    lastPercent = percent;
                    // Copied into a final local so the posted lambda reports this count and not a
                    // later one.
                    final int soFar = downloaded;
                    MainThreadPoster.getInstance().post(() -> callback.onProgress(soFar, total));
                }
            }
        }
    }

    private void finish(Call call, DownloadCallback callback, Exception error) {
        synchronized (runningCalls) {
            runningCalls.remove(call);
        }
        // A cancelled call posts nothing, whether it arrived here through onFailure or through a
        // save that ended after the cancel.
        if (call.isCanceled()) {
            return;
        }
        MainThreadPoster.getInstance().post(() -> {
            if (error == null) {
                callback.onComplete();
            } else {
                callback.onError(error);
            }
        });
    }

    /**
     * Cancelling makes OkHttp finish the calls, and finish then finds them cancelled and stays
     * silent. Clearing the set here only means finish's later remove finds nothing.
     */
    public void cancel() {
        synchronized (runningCalls) {
            for (Call call : runningCalls) {
                call.cancel();
            }
            runningCalls.clear();
        }
    }
}
