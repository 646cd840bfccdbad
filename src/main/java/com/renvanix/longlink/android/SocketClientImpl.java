/*
 * Implements the socket client by passing every call unchanged to one WebSocketManagerImp built
 * from the session config. Nothing is cached here, so status and retry-queue size always come
 * straight from the manager.
 */
package com.renvanix.longlink.android;

import com.pl.longlink.android.handler.ProtoHandler;
import com.pl.longlink.android.session.LinkSession;

import okio.ByteString;

public class SocketClientImpl implements  SocketClient{



    /**
     * Created once in the constructor and never replaced, so every call on this instance reaches
     * the same connection manager.
     */
    private WebSocketManagerImp manager;

    public SocketClientImpl(LinkSession config) {
        manager = new WebSocketManagerImp(config);
    }


    @Override
    public void connect() {
        manager.connect();
    }

    @Override
    public void disconnect() {
        manager.disconnect();
    }

    @Override
    public void send(ByteString data) {
        manager.send(data);
    }

    @Override
    public void sendMessage(String msgId, ByteString data, boolean retry, SendCallback callback) {
        manager.sendMessage(msgId,data,retry,callback);
    }

    @Override
    public void setMessageListener(ProtoHandler listener) {
        manager.setMessageListener(listener);
    }

    @Override
    public void setHeader(String key, String value) {
        manager.setHeader(key,value);
    }

    @Override
    public void setStateListener(StateListener listener) {
        manager.setStateListener(listener);
    }


    @Override
    public WebSocketManagerImp.STATUS getStatus() {
        return manager.getStatus();
    }

    @Override
    public int getRetryQueueSize() {
        return manager.getRetryQueueSize();
    }
}
