/*
 * Keeps a static reference to the Application passed to init; a later init call replaces it.
 */
package com.renvanix.longlink.android.utils;

import android.app.Application;

/**
 * Holds the Application the long link runs in.
 */
public class AppLifecycle {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
