package com.netease.nimlib.sdk;

/**
 * Stand-in for NIM's login status (com.netease.nimlib.sdk.StatusCode): the two states the
 * in-process server knows.
 */
public enum StatusCode {
    UNLOGIN,
    LOGINED
}
