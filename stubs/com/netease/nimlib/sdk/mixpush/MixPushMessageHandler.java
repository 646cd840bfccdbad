package com.netease.nimlib.sdk.mixpush;

/**
 * Stand-in for NIM's vendor push handler type (com.netease.nimlib.sdk.mixpush.MixPushMessageHandler).
 * There is no vendor push here, so nothing is handed to it.
 */
public interface MixPushMessageHandler {
}
