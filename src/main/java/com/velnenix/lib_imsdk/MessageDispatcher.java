/*
 * Singleton between the transport and the app. Incoming messages first pass through an interceptor
 * chain on the caller's thread. Messages that pass, along with connection state and progress
 * events, are posted to the main looper and handed to a MessageDispatcherImpl, which also keeps
 * the listener registry. Adding and removing listeners goes straight to that implementation
 * without a thread switch.
 */
package com.velnenix.lib_imsdk;

import android.os.Handler;
import android.os.Looper;

import com.velnenix.lib_imsdk.base.api.MessageInterceptor;
import com.velnenix.lib_imsdk.base.api.MessageListener;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.lib_imsdk.base.listener.MessageDispatcherImpl;
import com.velnenix.lib_imsdk.base.listener.MessageInterceptorChain;

/**
 * 业务分发处理类，经过过滤，切换线程等操作后，由此处统一派发。
 * 派发给监听器的回调都放在主线程完成。
 */
public class MessageDispatcher implements com.velnenix.lib_imsdk.base.api.MessageDispatcher {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * calls dispatch.
     */
    private Handler mainHandler;
    /**
     * Does the actual delivery to listeners and owns the add/remove registry.
     */
    private com.velnenix.lib_imsdk.base.api.MessageDispatcher listener;
    /**
     * When intercept returns true, the message is dropped before it is posted.
     */
    private MessageInterceptor filter;

    private static class DispatcherHolder {
        private static MessageDispatcher INSTANCE = new MessageDispatcher();
    }

    private MessageDispatcher() {
        // The main looper is passed explicitly, so the singleton can first be touched from a
        // background thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listener = new MessageDispatcherImpl();
        this.filter = new MessageInterceptorChain();
    }

    public static MessageDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    /**
     * 派发连接状态给监听器，线程切换到主线程。
     *
     * @param status 连接状态
     */
    @Override
    public void dispatchState(int status) {
        if (listener == null) {
            return;
        }
        // Posts to a Handler run in order, so events posted from one thread reach the listener in
        // the order they were sent.
        mainHandler.post(() -> dispatchStatus(status));
    }

    private void dispatchStatus(int status) {
        listener.dispatchState(status);
    }

    /**
     * 检查是否拦截，如果不拦截，派发接收消息给监听器，线程切换到主线程。
     *
     * @param messageEntity 消息体
     */
    @Override
    public void dispatchReceived(MessageEntity messageEntity) {
        // Intercepted messages stop here, on the caller's thread, and never reach listeners.
        if (isFiltered(messageEntity)) {
            return;
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifyReceived(messageEntity));
    }

    private void notifyReceived(MessageEntity messageEntity) {
        listener.dispatchReceived(messageEntity);
    }

    @Override
    public void dispatchNimReceived(MessageEntity messageEntity) {
        // Same interception as dispatchReceived, but delivery goes through the listener's
        // dispatchNimReceived.
        if (isFiltered(messageEntity)) {
            return;
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> notifyNimReceived(messageEntity));
    }

    private void notifyNimReceived(MessageEntity messageEntity) {
        listener.dispatchNimReceived(messageEntity);
    }

    /**
     * 进度通知，主线程。
     *
     * @param type 结果类型
     * @param ref  附加值
     */
    @Override
    public void dispatchProgress(int type, int ref) {
        if (listener == null) {
            return;
        }
        // For example, KickMsgHandler sends type 11 with ref -1 through here.
        mainHandler.post(() -> dispatchEvent(type, ref));
    }

    private void dispatchEvent(int type, int ref) {
        listener.dispatchProgress(type, ref);
    }

    @Override
    public boolean addListener(MessageListener messageListener) {
        if (listener != null) {
            // Runs on the caller's thread, not posted. The boolean comes from the registry.
            return listener.addListener(messageListener);
        }
        return false;
    }

    @Override
    public boolean removeListener(MessageListener messageListener) {
        if (listener != null) {
            return listener.removeListener(messageListener);
        }
        return false;
    }


    /**
     * 检查是否有拦截器拦截了
     *
     * @param messageEntity 消息实体
     * @return true 被拦截，false 未被拦截
     */
    private boolean isFiltered(MessageEntity messageEntity) {
        // When there is no filter, every message passes.
        return filter != null && filter.intercept(messageEntity);
    }

}
