package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for NIM's session types (com.netease.nimlib.sdk.msg.constant.SessionTypeEnum): the app
 * uses P2P sessions only.
 */
public enum SessionTypeEnum {
    P2P
}
