/*
 * init has an empty body, so calling it has no effect.
 */
package com.velnenix.lib_imsdk.nim;

/**
 * UIKit 会话定制。聊天界面由 UIKit 自带，这里没有需要改动的设置。
 */
public class NimUIKitSetup {

    public static void init() {
    }
}
