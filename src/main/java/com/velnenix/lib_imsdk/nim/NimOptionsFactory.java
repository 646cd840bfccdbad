/*
 * Builds the SDKOptions passed to NIMClient.init and supplies the storage root that NimSdkHelper
 * also uses. createSdkOptions first merges the notification config with the one saved in
 * UserPreferences and writes the result back. It then fills fixed SDK settings, a storage
 * directory under getStoragePath and a shared notifier customization. getStoragePath prefers the
 * external cache directory and falls back to a package-named directory on external storage.
 */
package com.velnenix.lib_imsdk.nim;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.velnenix.lib_imsdk.R;
import com.velnenix.utils.AppUtils;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

public class NimOptionsFactory {

    /**
     * One instance is shared by every SDKOptions built here; only the revoke tip is customized,
     * built from the revoked message and the account.
     */
    private static MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeRevokeMsgTip(String account, IMMessage revokedMessage) {
            return MessageRevokeTip.getRevokeTipContent(revokedMessage, account);
        }

        @Override
        public String makeNotifyContent(String account, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String account, IMMessage message) {
            return null; // 采用SDK默认文案
        }

    };


    /**
     * The status-bar step reads and rewrites UserPreferences on each call, so every call persists
     * the merged config.
     */
    public static SDKOptions createSdkOptions(Context context) {
        // Each call builds a fresh SDKOptions and a fresh NimUserInfoProvider, while
        // notifierCustomization is the same object every time.
        SDKOptions options = new SDKOptions();

        applyStatusBarConfig(options);

        // 配置 APP 保存图片/语音/文件/log等数据的目录
        options.sdkStorageRootPath = getStoragePath(context) + "/" + "nim";

        // 是否预加载消息附件
        options.preloadAttach = true;

        // 配置缩略图尺寸
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 配置用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(AppUtils.getContext());

        // 配置消息通知定制
        options.messageNotifierCustomization = notifierCustomization;

        // 开启会话已读回执
        options.sessionReadAck = true;

        // 动图是否支持缩略模式
        options.animatedImageThumbnailEnabled = true;

        // 是否异步初始化云信SDK
        options.asyncInitSDK = true;

        // 是否简化IM功能
        options.reducedIM = false;

        // 是否检查Manifest配置
        options.checkManifestConfig = false;

        // 关闭群消息已读回执
        options.enableTeamMsgAck = false;

        // 撤回消息是否计入未读数
        options.shouldConsiderRevokedMessageUnreadCount = true;

        // 混合推送配置
        options.mixPushConfig = createMixPushConfig();

        // 用户登录自定义扩展字段
        options.loginCustomTag = "登录自定义字段";

        // 配置 appKey
        options.appKey = AppUtils.isRelease() ? "YOUR_NIM_RELEASE_APP_KEY" : "YOUR_NIM_DEBUG_APP_KEY";
        return options;
    }

    public static String getStoragePath(Context context) {
        // 外部缓存目录不可用时，使用外部存储下以包名命名的目录
        String sdkPath = null;
        try {
            if (context.getExternalCacheDir() != null) {
                sdkPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            // The exception is only printed; sdkPath stays null, so the fallback below is taken.
            e.printStackTrace();
        }
        // Example: with an external cache dir at /x/cache the result is its canonical path. If
        // that dir is null or getCanonicalPath throws, the result is the external storage
        // directory plus "/" plus the package name of AppUtils.getContext(), not of the context
        // argument. Callers append "/nim" for the SDK or "/app" for UIKit.
        return TextUtils.isEmpty(sdkPath) ? Environment.getExternalStorageDirectory() + "/" + AppUtils.getContext().getPackageName() : sdkPath;
    }

    // 配置 APP 的通知栏属性
    private static void applyStatusBarConfig(SDKOptions sdkOptions) {
        // load 保存的配置项
        StatusBarNotificationConfig config = createStatusBarConfig();
        StatusBarNotificationConfig savedConfig = UserPreferences.getStatusConfig();
        if(savedConfig != null) {
            // When a saved config exists, five fields are forced from the fresh defaults, while
            // all other fields, such as small icon, LED and badge, stay as saved.
            // createStatusBarConfig never sets notificationEntrance, so the saved config gets
            // whatever a new StatusBarNotificationConfig holds for it.
            savedConfig.notificationEntrance = config.notificationEntrance;
            savedConfig.notificationFolded = config.notificationFolded;
            savedConfig.notificationFoldStyle = config.notificationFoldStyle;
            savedConfig.notificationColor = config.notificationColor;
            savedConfig.notificationSound = config.notificationSound;
            // With nothing saved, the fresh defaults are used whole and become the saved config
            // below.
            config = savedConfig;
        }

        // 保存配置项
        UserPreferences.setStatusConfig(config);

        // 配置 SDK
        sdkOptions.statusBarNotificationConfig = config;
    }

    /**
     * Builds a fresh default config on each call; applyStatusBarConfig uses it whole on first run
     * and afterwards only for the five fields it copies over the saved config.
     */
    public static StatusBarNotificationConfig createStatusBarConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.drawable.app_icon;
        config.notificationColor = AppUtils.getContext().getResources().getColor(R.color.color_d5d5d5);
        config.notificationSound = "android.resource://com.velnenix.student/raw/msg";
        config.notificationFolded = true;
        config.notificationFoldStyle = NotificationFoldStyle.ALL;
        config.downTimeEnableNotification = true; // 勿扰模式
        // 呼吸灯配置
        config.ledARGB = Color.GREEN; // 灯光颜色
        config.ledOnMs = 1000; // 亮起时长
        config.ledOffMs = 1500; // 熄灭时长
        config.showBadge = true; // 是否显示角标
        return config;
    }

    // 混合推送配置
    private static MixPushConfig createMixPushConfig() {
        // Returns a MixPushConfig with no fields set, so createSdkOptions gets that class's own
        // defaults.
        return new MixPushConfig();
    }
}
