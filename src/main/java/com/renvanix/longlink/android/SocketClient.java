/*
 * Contract for a long-link socket client: connecting, listeners, headers, sending with optional
 * retry, and queries for status and retry-queue size.
 */
package com.renvanix.longlink.android;

import com.pl.longlink.android.handler.ProtoHandler;

import okio.ByteString;

public interface SocketClient {

    void connect();

    void setMessageListener(ProtoHandler handler);

    void setStateListener(StateListener listener);

    void setHeader(String key, String value);

    void sendMessage(String msgId, ByteString data, boolean retry, SendCallback callback);

    void send(ByteString data);

    void disconnect();

    /**
     * Status values are WebSocketManagerImp's STATUS type, so callers depend on that class.
     */
    WebSocketManagerImp.STATUS getStatus();

    int getRetryQueueSize();
}
