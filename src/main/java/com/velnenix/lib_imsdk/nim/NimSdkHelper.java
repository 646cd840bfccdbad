/*
 * Sets up the NIM UIKit, the AV chat kit, a broadcast-message observer and online-state events on
 * each call of init; NimImService.init calls it with true, and only in the main process. It is a
 * lazily created singleton that keeps no state beyond what it registers with those libraries.
 * UIKit is initialized first, and the AV chat providers query NimUIKit and the UIKit helpers only
 * at lookup time.
 */
package com.velnenix.lib_imsdk.nim;

import android.content.Context;

import com.velnenix.lib_imsdk.R;
import com.velnenix.utils.AppUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.event.DemoOnlineStateContentProvider;
import com.netease.nim.uikit.business.event.OnlineStateEventManager;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.velnenix.lib_imsdk.nim.push.NimCustomPushProvider;

public class NimSdkHelper {
    private NimSdkHelper() {

    }

    public static NimSdkHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * mainProcess only decides whether the broadcast observer is registered or unregistered; the
     * other three steps run either way.
     */
    public void init(boolean mainProcess) {
        initNimUIKit();
        initAVChat();
        registerBroadcastObserver(mainProcess);
        OnlineStateEventManager.init();
    }

    private void initAVChat() {
        AVChatKit.setContext(AppUtils.getContext());

        // The logout hook is overridden with an empty body, so a call to it does nothing.
        AVChatOptions options = new AVChatOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        options.notificationIconRes = R.drawable.icon_video;
        AVChatKit.init(options);
        // AV chat user and team lookups are forwarded on each call to UIKit's user-info provider,
        // UserInfoHelper and TeamHelper; nothing is cached here.
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

    private void initNimUIKit() {
        // 初始化 UIKit
        NimUIKit.init(AppUtils.getContext(), buildUIKitOptions());

        // 设置是否启用听筒模式播放语音
        NimUIKit.setEarPhoneModeEnable(false);
        NimUIKitSetup.init();
        // 注册在线状态事件定制化提供者
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
        // 注册自定义推送内容的回调
        NimUIKit.setCustomPushContentProvider(new NimCustomPushProvider());
    }

    /**
     * Example: with a storage path of /x/cache, the UIKit cache dir is /x/cache/app, next to the
     * SDK's /x/cache/nim from NimOptionsFactory.
     */
    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app缓存目录
        options.appCacheDir = NimOptionsFactory.getStoragePath(AppUtils.getContext()) + "/"
                + "app";
        return options;
    }

    private void registerBroadcastObserver(boolean register) {
        observeBroadcast(register);
    }

    private void observeBroadcast(boolean register) {
        // Each received broadcast is shown through onBroadcast as a toast that carries its
        // content.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(broadcastMessage -> onBroadcast(broadcastMessage), register);
    }

    private static void onBroadcast(BroadcastMessage broadcastMessage) {
        ToastHelper.showToast(AppUtils.getContext(), "收到全员广播 ：" + broadcastMessage.getContent());
    }

    /**
     * The holder defers creating the single instance until getInstance is first called.
     */
    private static class InstanceHolder {
        static NimSdkHelper instance = new NimSdkHelper();
    }
}
