package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Stand-in for NIM's user info provider type (com.netease.nimlib.sdk.uinfo.UserInfoProvider).
 */
public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
