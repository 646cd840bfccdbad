package com.velnenix.lib_imsdk.base.api;

import com.velnenix.lib_imsdk.base.entity.MessageEntity;

/**
 * 消息调度器,用于消息的派发
 */
public interface MessageDispatcher {

    /**
     * 派发状态变更
     */
    void dispatchState(int state);

    /**
     * 派发进度变更
     */
    void dispatchProgress(int process, int total);

    /**
     * 派发接收到消息
     */
    void dispatchReceived(MessageEntity entity);

    /**
     * 添加消息监听
     */
    boolean addListener(MessageListener listener);

    /**
     * 派发云信收到的消息
     */
    void dispatchNimReceived(MessageEntity entity);

    /**
     * 移除消息监听
     */
    boolean removeListener(MessageListener listener);
}
