package com.netease.nimlib.sdk.mixpush;

/**
 * Stand-in for NIM's vendor push client (com.netease.nimlib.sdk.mixpush.NIMPushClient): keeps the
 * registered handler.
 */
public class NIMPushClient {

    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
