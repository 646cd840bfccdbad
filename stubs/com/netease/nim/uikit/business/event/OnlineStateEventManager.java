package com.netease.nim.uikit.business.event;

/**
 * Stand-in for the UI kit's online state subscription (com.netease.nim.uikit.business.event.OnlineStateEventManager).
 */
public class OnlineStateEventManager {

    private static boolean initialized;

    public static void init() {
        initialized = true;
    }
}
