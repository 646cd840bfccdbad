/*
 * Static state shared by every caller: injected settings are only stored, and startedSessions is
 * the one list that the session calls change.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.CustomPushContentProvider;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.event.DemoOnlineStateContentProvider;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.velnenix.stub.nim.NimServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NIM's UI kit entry point (com.netease.nim.uikit.api.NimUIKit): login goes to the
 * in-process NimServer; a started chat session is recorded and marked read, and shows nothing.
 */
public class NimUIKit {

    private static Context context;
    private static UIKitOptions options;
    private static boolean earPhoneModeEnable;
    private static DemoOnlineStateContentProvider onlineStateContentProvider;
    private static CustomPushContentProvider customPushContentProvider;
    private static UserInfoProvider userInfoProvider;
    private static final List<String> startedSessions = new ArrayList<>();

    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context;
        NimUIKit.options = options;
        userInfoProvider = new NimUserInfoProvider(context);
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }

    public static void setOnlineStateContentProvider(DemoOnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    @SuppressWarnings("rawtypes")
    public static void login(LoginInfo loginInfo, RequestCallbackWrapper callback) {
        NimServer.get().login(loginInfo, callback);
    }

    /**
     * Logout touches nothing but the started-session list; no call reaches NimServer.
     */
    public static void logout() {
        startedSessions.clear();
    }

    public static void startP2PSession(Context context, String account) {
        startedSessions.add(account);
        NimServer.get().clearUnreadCount(account);
    }

    /** The accounts whose chat screen was started since the last logout, oldest first. */
    public static List<String> getStartedSessions() {
        return new ArrayList<>(startedSessions);
    }
}
