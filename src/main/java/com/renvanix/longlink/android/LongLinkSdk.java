/*
 * Sets up process-wide state for long-link clients once: an HTTP client, debug logging, app
 * lifecycle tracking, core init and a network-change receiver. createClient then builds
 * independent socket clients from a session config.
 */
package com.renvanix.longlink.android;

import android.app.Application;
import android.content.Context;

import com.pl.longlink.android.session.LinkSession;
import com.renvanix.longlink.android.utils.AppLifecycle;
import com.renvanix.longlink.android.utils.Logger;
import com.renvanix.longlink.android.utils.NetConnectivityReceiver;
import com.pl.longlink.core.common.LongLinkCore;

import okhttp3.OkHttpClient;

public class LongLinkSdk {

    /**
     * 是否初始化
     */
    private static boolean initialized = false;

    /**
     * 是否开启调试日志
     */
    private static boolean debugMode = false;

    private static Context appContext = null;

    public static OkHttpClient httpClient;

    /**
     * Calls after a successful init are ignored. With a null context the HTTP client and logging
     * are still set, but initialized stays false, so a later call runs again.
     */
    public static void init(final Context context, boolean debug) {
        if (initialized) return;
        debugMode = debug;
        httpClient = new OkHttpClient();
        Logger.setEnabled(debug);
        if (context == null) {
            Logger.error("[init] context of init() is null, check it.");
            return;
        }

        appContext = context.getApplicationContext();

        // The cast assumes the application context is an Application instance.
        AppLifecycle.init((Application) appContext);
        LongLinkCore.init(context);
        NetConnectivityReceiver.register(appContext);

        initialized = true;
    }
    /**
     * Does not check that init has completed.
     */
    public static SocketClient createClient(LinkSession config){
        // Each call makes a new client with its own manager.
        return new SocketClientImpl(config);
    }
}
