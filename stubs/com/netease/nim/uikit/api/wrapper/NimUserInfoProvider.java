package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.velnenix.stub.nim.NimServer;

/**
 * Stand-in for the UI kit's user info provider (com.netease.nim.uikit.api.wrapper.NimUserInfoProvider):
 * the accounts the in-process NimServer knows.
 */
public class NimUserInfoProvider implements UserInfoProvider {

    private final Context context;

    public NimUserInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return NimServer.get().getUserInfo(account);
    }
}
