package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velnenix.stub.nim.NimServer;

/**
 * Stand-in for the NIM SDK's entry point (com.netease.nimlib.sdk.NIMClient): keeps the options it
 * was started with and hands out the in-process NimServer as the SDK's services.
 */
public class NIMClient {

    private static Context context;
    private static SDKOptions options;
    private static boolean notificationEnabled = true;

    /** Auto login with a stored LoginInfo is not stood in for; the app passes null. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context;
        NIMClient.options = options;
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(NimServer.get());
    }

    /**
     * Only stores the flag, which nothing here reads; the SDK's call turns status-bar
     * notifications on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static StatusCode getStatus() {
        return NimServer.get().getStatus();
    }
}
