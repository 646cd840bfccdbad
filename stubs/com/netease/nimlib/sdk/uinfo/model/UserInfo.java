package com.netease.nimlib.sdk.uinfo.model;

/**
 * Stand-in for NIM's user info (com.netease.nimlib.sdk.uinfo.model.UserInfo).
 */
public interface UserInfo {
    String getAccount();
}
