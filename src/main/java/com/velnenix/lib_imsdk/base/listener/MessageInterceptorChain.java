/*
 * Decides whether a message should stop being dispatched by asking weakly held MessageFilter
 * objects in list order. The first filter whose accept returns true ends the walk with true; an
 * empty list, or no match, yields false.
 */
package com.velnenix.lib_imsdk.base.listener;

import com.velnenix.lib_imsdk.base.api.MessageFilter;
import com.velnenix.lib_imsdk.base.api.MessageInterceptor;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageInterceptorChain implements MessageInterceptor {
    private List<WeakReference<MessageFilter>> interceptors;


    public MessageInterceptorChain() {
        interceptors = new ArrayList<>();
    }

    @Override
    public boolean intercept(MessageEntity message) {
        //遍历拦截器
        if (interceptors == null || interceptors.size() == 0) {
            return false;
        }
        Iterator<WeakReference<MessageFilter>> iterator = interceptors.iterator();
        while (iterator.hasNext()) {
            WeakReference<MessageFilter> ref = iterator.next();
            // A garbage-collected filter leaves a cleared reference, which is removed through the
            // iterator. References after a matching filter are not pruned on that call.
            MessageFilter filter = ref.get();
            if (filter != null) {
                if (filter.accept(message)) {
                    LogUtils.logVerbose("消息被拦截器拦截");
                    return true;
                }
            } else {
                iterator.remove();
            }
        }
        return false;
    }
}
