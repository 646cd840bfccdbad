/*
 * Implements ImService on top of the NIM SDK and UIKit. init sets up the SDK and, in the main
 * process only, the UIKit helpers. login asks UIKit to log in, and when the callback's code is 200
 * it registers observers that turn incoming messages and custom notifications into MessageEntity
 * objects for MessageDispatcher.getInstance(). logout removes those observers and reports through
 * the same dispatcher. Sending picks a NIM custom notification or a text message from the entity's
 * contentType, and the status queries all reduce to whether NIMClient reports LOGINED.
 */
package com.velnenix.lib_imsdk.nim;

import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.lib_imsdk.base.api.ImService;
import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.lib_imsdk.nim.push.NimMixPushHandler;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.LogUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.renvanix.longlink.android.SendCallback;

import java.util.List;

public class NimImService implements ImService {

    @Override
    public int init() {
        NIMClient.init(AppUtils.getContext(), null, NimOptionsFactory.createSdkOptions(AppUtils.getContext()));
        // Other processes stop after NIMClient.init; notification toggling, push handler
        // registration and NimSdkHelper setup (UIKit, AV chat, broadcast observer) happen only in
        // the main process.
        if (NIMUtil.isMainProcess(AppUtils.getContext())) {
            // 以下操作只在主进程中进行

            // 关闭通知栏消息提醒
            NIMClient.toggleNotification(false);
            NIMPushClient.registerMixPushMessageHandler(new NimMixPushHandler());
            NimSdkHelper.getInstance().init(true);
        }
        // The result is 0 on both paths, whatever the SDK calls did.
        return 0;
    }

    @Override
    public int getState() {
        // getState, getVersion, getPushState and getRetryQueueSize all return a fixed 0 here.
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }


    @Override
    public int login(LoginInfoEntity entity) {
        // Asynchronous: it returns 0 at once, before the outcome is known. The outcome arrives
        // later through MessageDispatcher progress events. entity must be non-null.
        NimUIKit.login(new LoginInfo(entity.getAccount(), entity.getPassword()), new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable throwable) {
                // 登录结果回调
                handleLoginResult(code, (LoginInfo) result, throwable);
            }

            public void handleLoginResult(int code, LoginInfo loginInfo, Throwable throwable) {
                // Example: code 200 sends dispatchProgress(1001, -100) and registers both
                // observers; any other code, such as 408, sends (1003, -100) and calls
                // observeMessages(false).
                MessageDispatcher.getInstance().dispatchProgress(code == 200 ? 1001 : 1003, -100);
                observeMessages(code == 200);
            }
        });
        return 0;
    }


    /**
     * One flag drives both observers, so message and custom-notification delivery are switched on
     * or off together; login passes true only for code 200, and logout passes false.
     */
    private void observeMessages(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, register);
    }

    /**
     * Kept in a field, like notificationObserver, so registering and unregistering pass the same
     * object.
     */
    private Observer<List<IMMessage>> messageObserver = list -> onMessagesReceived(list);

    /**
     * Each incoming message gets a pooled MessageEntity with only content, messageId, contentType,
     * from and attachment written; since obtain does not clear fields, to and sessionType keep
     * whatever the reused instance held. contentType 102 is the same value sendMessageWithCallback
     * sends as a text message. The entity is dispatched first and then its toString is sent to
     * Tracker; it is not recycled here.
     */
    private static void onMessagesReceived(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            MessageEntity entity = MessageEntity.obtain();
            entity.setContent(message.getContent());
            entity.setMessageId(message.getUuid());
            entity.setContentType(102);
            entity.setFrom(message.getFromAccount());
            entity.setAttachment(message.getAttachment());
            MessageDispatcher.getInstance().dispatchNimReceived(entity);
            Tracker.getInstance().addParam("yx_message", entity.toString())
                    .send("INFO", "yx_on_message_received");
        }
    }


    private Observer<CustomNotification> notificationObserver = notification ->
            onCustomNotification(notification);

    /**
     * The notification content is parsed as a JSON MessageEntity; when CommonUtils.fromJson
     * returns null, the notification is dropped without dispatch. It is logged at error level
     * before parsing, including ones that are then dropped.
     */
    private static void onCustomNotification(CustomNotification notification) {
        LogUtils.logError("incomingNotificationObserver:" + notification.getContent());
        MessageEntity messageEntity = CommonUtils.fromJson(notification.getContent(), MessageEntity.class);
        if (messageEntity == null) {
            return;
        }
        MessageDispatcher.getInstance().dispatchNimReceived(messageEntity);
    }

    /**
     * Steps run in this order: NIM auth logout, observer removal, dispatchProgress(1002, -100),
     * then UIKit logout. The 0 result does not reflect any of them.
     */
    @Override
    public int logout() {
        // 退出登录并取消监听
        NIMClient.getService(AuthService.class).logout();
        observeMessages(false);
        // 派发登出事件
        MessageDispatcher.getInstance().dispatchProgress(1002, -100);
        NimUIKit.logout();
        return 0;
    }

    @Override
    public String sendMessage(MessageEntity entity) {
        return sendMessageWithCallback(entity, null);
    }


    @Override
    public String sendMessageWithCallback(MessageEntity entity, SendCallback callback) {
        // contentType chooses the transport: 101 sends a P2P custom notification and 102 a P2P
        // text message, both addressed to entity.getTo(); any other value sends nothing. Example:
        // new MessageEntity(from, to, content) sets contentType 100, which matches no case.
        switch (entity.getContentType()) {
            case 101:
                CustomNotification notification = new CustomNotification();
                notification.setSessionId(entity.getTo());
                notification.setSessionType(SessionTypeEnum.P2P);
                CustomNotificationConfig config = new CustomNotificationConfig();
                // The config turns push off, and the flag below limits delivery to recipients who
                // are online when it is sent.
                config.enablePush = false;
                notification.setConfig(config);
                notification.setSendToOnlineUserOnly(true);
                notification.setContent(entity.getContent());
                NIMClient.getService(MsgService.class).sendCustomNotification(notification);
                break;
            case 102:
                IMMessage message = MessageBuilder.createTextMessage(entity.getTo(),
                        SessionTypeEnum.P2P, entity.getContent());
                NIMClient.getService(MsgService.class).sendMessage(message, true);
                break;
        }

        // An empty string is returned whichever case ran, so no message id comes back to the
        // caller.
        return "";
    }


    @Override
    public String formatMessage(MessageEntity entity) {
        return "";
    }


    @Override
    public boolean isLogin() {
        // isLogin, isOnline, isConnected and isReady all come down to this same status check, so
        // they always agree.
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    @Override
    public boolean isOnline() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }


    @Override
    public void setHeader(String key, String value) {

    }

    @Override
    public int getPushState() {
        return 0;
    }

    @Override
    public int connect() {
        // 云信随登录连接，登出即断开
        return 0;
    }

    @Override
    public int disconnect() {
        return 0;
    }

    @Override
    public long getTimestamp() {
        // Server time comes from AppUtils, not from NIM.
        return AppUtils.getServerTime();
    }

    @Override
    public boolean isConnected() {
        return isOnline();
    }

    @Override
    public boolean isReady() {
        return isLogin();
    }

    @Override
    public int getRetryQueueSize() {
        return 0;
    }

    @Override
    public String sendMessageWithoutAck(MessageEntity entity) {
        // sendMessageWithoutAck, sendMessage and sendMessageWithCallback all end in the same
        // switch, so all three send the same way.
        return sendMessage(entity);
    }


}
