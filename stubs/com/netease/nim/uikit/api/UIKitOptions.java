package com.netease.nim.uikit.api;

/**
 * Stand-in for NIM's UI kit options (com.netease.nim.uikit.api.UIKitOptions).
 */
public class UIKitOptions {
    public String appCacheDir;
}
