package com.velnenix.lib_imsdk.nim.push;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * 第三方推送消息处理，沿用 SDK 默认处理
 */
public class NimMixPushHandler implements MixPushMessageHandler {
}
