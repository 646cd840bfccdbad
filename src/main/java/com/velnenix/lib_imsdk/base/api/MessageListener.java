/*
 * Callbacks that MessageDispatcherImpl invokes on each registered listener; MessageListenerAdapter
 * gives empty defaults so subclasses override only what they need.
 */
package com.velnenix.lib_imsdk.base.api;

import com.velnenix.lib_imsdk.base.entity.MessageEntity;

public interface MessageListener {

    /**
     * 状态变更
     */
    void onStateChanged(int newState);

    /**
     * 进度变更
     */
    void onProgress(int arg1, int arg2);

    /**
     * 收到消息
     */
    void onMessageReceived(MessageEntity message);

    /**
     * 收到云信消息
     */
    void onNimMessageReceived(MessageEntity messageEntity);

}
