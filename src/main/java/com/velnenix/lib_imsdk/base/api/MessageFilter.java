package com.velnenix.lib_imsdk.base.api;

import com.velnenix.lib_imsdk.base.entity.MessageEntity;

/**
 * 消息过滤器
 */
public interface MessageFilter {
    /**
     * 消息内容是否可用
     * false：可用
     * true：不可用
     */
    boolean accept(MessageEntity message);
}
