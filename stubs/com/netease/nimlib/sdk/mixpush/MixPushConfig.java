package com.netease.nimlib.sdk.mixpush;

/**
 * Stand-in for NIM's vendor push settings (com.netease.nimlib.sdk.mixpush.MixPushConfig); the app
 * sets none.
 */
public class MixPushConfig {
}
