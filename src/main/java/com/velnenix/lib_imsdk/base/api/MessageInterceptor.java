package com.velnenix.lib_imsdk.base.api;

import com.velnenix.lib_imsdk.base.entity.MessageEntity;

/**
 * 消息拦截器,可以通过返回值来控制消息要不要继续分发
 */
public interface MessageInterceptor {

    /**
     * 拦截器拦截消息 根据返回值决定是否能够继续分发，如果返回值是true ,那么则表不能继续向前分发
     */
    boolean intercept(MessageEntity entity);
}
