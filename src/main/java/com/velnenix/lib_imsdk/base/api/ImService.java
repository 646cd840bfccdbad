/*
 * Declares the contract an instant-messaging backend fulfils: lifecycle (init, connect, login,
 * logout, disconnect), state queries and three send variants that each return a String. ImClient
 * forwards every method to one implementation of it; in NimImService most int results are a fixed
 * 0 and the send methods return an empty string.
 */
package com.velnenix.lib_imsdk.base.api;

import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.renvanix.longlink.android.SendCallback;

public interface ImService {
    /**
     * 初始化SDK
     */
    int init();

    int getState();

    int getVersion();

    /**
     * 登陆
     */
    int login(LoginInfoEntity entity);

    /**
     * 退出登陆
     */
    int logout();

    /**
     * 发送消息
     */
    String sendMessage(MessageEntity entity);

    /**
     * 发送消息（带回调参数）
     */
    String sendMessageWithCallback(MessageEntity entity, SendCallback callback);

    String formatMessage(MessageEntity entity);

    /**
     * 是否登录
     */
    boolean isLogin();

    /**
     * 是否在线
     */
    boolean isOnline();

    void setHeader(String key, String value);

    int getPushState();

    /**
     * 连接服务器
     */
    int connect();

    /**
     * 断开服务器
     */
    int disconnect();

    long getTimestamp();

    boolean isConnected();

    /**
     * 是否可发送消息
     */
    boolean isReady();

    int getRetryQueueSize();

    /**
     * 发送消息，不要回执
     */
    String sendMessageWithoutAck(MessageEntity entity);
}
