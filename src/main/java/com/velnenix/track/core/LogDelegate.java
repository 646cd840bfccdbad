/*
 * Builds and installs the Logger pipeline. It has no level filter, and one interceptor stamps the
 * common parameters plus the current user id onto each event's extra. Events go to Logcat and
 * memory writers, plus a remote writer only when the stored log config JSON parses, and the
 * handler is a no-op. init must run before Logger or Tracker output can reach a dispatcher, and
 * the application lifecycle callbacks are empty.
 */
package com.velnenix.track.core;

import android.content.Context;

import androidx.annotation.Keep;

import com.velnenix.track.core.log.LogConfig;
import com.velnenix.track.core.log.Logger;
import com.velnenix.track.core.log.entity.LogConfigEntity;
import com.velnenix.track.core.log.sink.NoopLogSink;
import com.velnenix.track.core.log.writer.AliyunLogWriter;
import com.velnenix.track.core.log.writer.LogcatWriter;
import com.velnenix.track.core.log.writer.MemoryLogWriter;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.IApplicationDelegate;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.UserInfo;

import java.util.Map;

@Keep
public class LogDelegate implements IApplicationDelegate {

    /**
     * Set only as the last step of init, so an exception earlier in init leaves it false.
     */
    private static boolean isInitialized;

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static void init(Context context) {
        final Map<String, String> map = CommonUtils.getCommonParams();

        // Integer.MIN_VALUE is below every level the dispatcher uses (3 to 5), so nothing is
        // filtered out.
        final LogConfig.Builder builder = new LogConfig.Builder()
                .setMinLevel(Integer.MIN_VALUE)
                .addInterceptor(event -> {
                    try {
                        // The same map object is updated and attached to every event, so all
                        // events share one extra map with user_id refreshed on each call.
                        map.put("user_id", PrefsManager.getInstance().getUserId() + "");
                        event.setExtra(map);
                    } catch (Exception e) {
                        // On failure the event keeps the extra it already had and is still passed
                        // on.
                        e.printStackTrace();
                    }
                    return event;
                })
                .addSink(new LogcatWriter())
                .addSink(new MemoryLogWriter())
                .setHandler(new NoopLogSink());
        // The remote writer is added only when a config could be parsed; otherwise output goes to
        // Logcat and memory alone.
        LogConfigEntity config = getLogConfig();
        if (config != null) {
            builder.addSink(new AliyunLogWriter(AppUtils.getContext(), config));
        }
        Logger.init(context, builder.build());
        isInitialized = true;
        LogUtils.logError("log init success");
    }

    /**
     * Any exception while reading or parsing the stored JSON yields null, which makes init skip
     * the remote writer.
     */
    private static LogConfigEntity getLogConfig() {
        try {
            String config = UserInfo.getLogConfigJson();
            return CommonUtils.fromJson(config, LogConfigEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {

    }
}
