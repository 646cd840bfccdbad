package com.netease.nim.uikit.business.uinfo;

/**
 * Stand-in for the UI kit's name helper (com.netease.nim.uikit.business.uinfo.UserInfoHelper): the
 * stand-in keeps no nicknames, so an account is shown as itself.
 */
public class UserInfoHelper {

    public static String getUserDisplayName(String account) {
        return account;
    }
}
