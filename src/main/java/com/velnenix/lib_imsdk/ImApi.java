/*
 * Static front door for the app. Every method forwards to the ImClient singleton, which holds the
 * ImService implementation passed to initSdk. initSdk must run first, so the delegate exists
 * before any connect, send or status call. sendMessageWithCallback adapts the caller's
 * SendMsgCallback to the client's callback form and skips delivery when the caller passed none.
 */
package com.velnenix.lib_imsdk;

import com.velnenix.lib_imsdk.base.ImClient;
import com.velnenix.lib_imsdk.base.api.ImService;
import com.velnenix.lib_imsdk.base.api.SendMsgCallback;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;

/**
 * IM提供的外部接口管理类，所有API和上层应用交互的方法都放在此处，
 */
public class ImApi {
    private ImApi() {
        // Throws even if constructed by reflection, because the class only holds static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化SDK,并设置IM客户端实现
     *
     * @param clientImpl IM客户端实现
     * @return 初始化结果
     */
    public static long initSdk(ImService clientImpl) {
        // The delegate is set before init so that init runs on the implementation just passed in.
        ImClient.getInstance().setDelegate(clientImpl);
        return ImClient.getInstance().init();
    }

    /**
     * 连接服务器
     */
    public static void connect() {
        ImClient.getInstance().connect();
    }

    /**
     * 断开服务器
     */
    public static void disconnect() {
        ImClient.getInstance().disconnect();
    }

    public static long getTimestamp() {
        return ImClient.getInstance().getTimestamp();
    }

    /**
     * 获取连接状态
     *
     * @return true为连接完成，可接受消息，false为断开
     */
    public static boolean isConnected() {
        return ImClient.getInstance().isConnected();
    }

    /**
     * 获取连接准备状态
     *
     * @return true为准备就绪，可进行消息发送，false为未准备，不可发送
     */
    public static boolean isReady() {
        return ImClient.getInstance().isReady();
    }

    /**
     * The count comes straight from the delegate; LongLinkImpl reads it from its socket client.
     */
    public static int getRetryQueueSize() {
        return ImClient.getInstance().getRetryQueueSize();
    }

    /**
     * 发送消息，立刻返回消息Id
     *
     * @param messageEntity 消息实体
     * @return 返回发送Id，用于标识此消息
     */
    public static String sendMessage(MessageEntity messageEntity) {
        return ImClient.getInstance().sendMessage(messageEntity);
    }

    public static String sendMessageWithCallback(MessageEntity messageEntity, SendMsgCallback sendMsgCallback) {
        // Returns the message id at once; the send result arrives later through the lambda. The
        // lambda hands the socket state to notifySendResult, which ignores it when sendMsgCallback
        // is null.
        return ImClient.getInstance().sendMessageWithCallback(messageEntity, socketState -> notifySendResult(sendMsgCallback, socketState));
    }

    private static void notifySendResult(SendMsgCallback sendMsgCallback, int socketState) {
        if (sendMsgCallback != null) {
            sendMsgCallback.onSendMsg(socketState);
        }
    }

    public static String sendMessageWithoutAck(MessageEntity messageEntity) {
        // No result callback is registered for this path.
        return ImClient.getInstance().sendMessageWithoutAck(messageEntity);
    }
}
