/*
 * Routes every ImService call to a replaceable delegate behind one lazily created instance, so
 * callers use ImClient.getInstance() while the backing implementation is chosen elsewhere through
 * setDelegate. Each method passes its arguments on and returns the delegate's result unchanged,
 * with no checks or state of its own. setDelegate has to run before any other call, because every
 * method dereferences delegate and throws NullPointerException while it is still null.
 */
package com.velnenix.lib_imsdk.base;

import com.velnenix.lib_imsdk.base.api.ImService;
import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.renvanix.longlink.android.SendCallback;

public class ImClient implements ImService {

    /**
     * Null until setDelegate runs; replacing it redirects all later calls at once.
     */
    private ImService delegate;

    /**
     * Private, so the holder's instance is the only one that exists.
     */
    private ImClient() {

    }

    public static ImClient getInstance() {
        // InstanceHolder is loaded only on the first call here, so the instance is built lazily,
        // and JVM class initialization makes that creation happen exactly once even across
        // threads.
        return InstanceHolder.instance;
    }

    @Override
    public int init() {
        return delegate.init();
    }

    @Override
    public int getState() {
        return delegate.getState();
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public int login(LoginInfoEntity entity) {
        return delegate.login(entity);
    }

    @Override
    public int logout() {
        return delegate.logout();
    }

    @Override
    public String sendMessage(MessageEntity entity) {
        return delegate.sendMessage(entity);
    }

    @Override
    public String sendMessageWithCallback(MessageEntity entity, SendCallback callback) {
        return delegate.sendMessageWithCallback(entity, callback);
    }

    @Override
    public String formatMessage(MessageEntity entity) {
        return delegate.formatMessage(entity);
    }

    @Override
    public boolean isLogin() {
        return delegate.isLogin();
    }

    @Override
    public boolean isOnline() {
        return delegate.isOnline();
    }

    @Override
    public void setHeader(String key, String value) {
        delegate.setHeader(key, value);
    }

    @Override
    public int getPushState() {
        return delegate.getPushState();
    }

    @Override
    public int connect() {
        return delegate.connect();
    }

    @Override
    public int disconnect() {
        return delegate.disconnect();
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public int getRetryQueueSize() {
        return delegate.getRetryQueueSize();
    }

    @Override
    public String sendMessageWithoutAck(MessageEntity entity) {
        return delegate.sendMessageWithoutAck(entity);
    }

    /**
     * Can be called again to swap implementations; passing null returns to the state where every
     * forwarding call throws.
     */
    public void setDelegate(ImService delegate) {
        this.delegate = delegate;
    }

    private static class InstanceHolder {
        public static ImClient instance = new ImClient();


    }
}
