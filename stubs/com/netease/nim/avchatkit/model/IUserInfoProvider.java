package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Stand-in for the call kit's user info provider type (com.netease.nim.avchatkit.model.IUserInfoProvider).
 */
public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
