/*
 * Owns at most one OkHttp WebSocket at a time: connect() loads the config and opens, OkHttp
 * listener threads feed frames to dispatch and drops to onDrop, and onDrop schedules open() again
 * on the LongLinkCore scheduler. The instance monitor guards webSocket, stopped, backoffTries and
 * reconnectTask, while retryQueue has its own lock. A send callback stays in callbacks until an
 * Ack for its msgId arrives. setStatus tells the StateListener on whatever thread made the change.
 */
package com.renvanix.longlink.android;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pl.longlink.android.handler.AckHandler;
import com.pl.longlink.android.handler.AuthAckHandler;
import com.pl.longlink.android.handler.ProtoHandler;
import com.pl.longlink.android.javaBean.ConnectorConfig;
import com.pl.longlink.android.session.LinkInfo;
import com.pl.longlink.android.session.LinkSession;
import com.pl.longlink.core.common.LongLinkCore;
import com.pl.longlink.core.packet.PacketResult;
import com.renvanix.longlink.android.utils.ConnectorParser;
import com.renvanix.longlink.android.utils.Logger;
import com.renvanix.longlink.android.utils.NetConnectivityReceiver;
import com.velnenix.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import socket_pb.LongLinkMessage;

/**
 * The long link over an OkHttp WebSocket. The upgrade request carries the session's token and user
 * id (and the headers set with setHeader); the link counts as CONNECTED once the server's AuthAck
 * says AUTH_SUCC. Each binary frame is one LongLinkMessage.Msg, handed to the ProtoHandler
 * registered for the type URL of its data. After a drop it reconnects with the connector config's
 * backoff; not after disconnect() or a refusal.
 */
public class WebSocketManagerImp implements NetConnectivityReceiver.NetChangeListener {

    public enum STATUS {
        CONNECTING, CONNECTED, DISCONNECTED, FORBIDDEN
    }

    private final LinkSession session;
    private final Map<String, ProtoHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, SendCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    // frames sent with retry while the link was down, sent again once it is up
    private final List<ByteString> retryQueue = new ArrayList<>();
    private StateListener stateListener;
    private volatile STATUS status = STATUS.DISCONNECTED;
    private volatile WebSocket webSocket;
    private boolean stopped = true;
    private int backoffTries;
    private ConnectorConfig config = new ConnectorConfig();
    private ScheduledFuture<?> reconnectTask;

    public WebSocketManagerImp(LinkSession session) {
        this.session = session;
        // Built-in handlers: AuthAck success or failure drives the status and Acks complete send
        // callbacks; a later handler for the same type URL replaces them.
        setMessageListener(new AuthAckHandler(packet -> onAuth(STATUS.CONNECTED), packet -> onAuth(STATUS.FORBIDDEN)));
        setMessageListener(new AckHandler(this::onAck));
    }

    public synchronized void connect() {
        stopped = false;
        // A fresh connect starts the backoff from the smallest delay again.
        backoffTries = 0;
        try {
            // If the connector JSON is missing or unparsable, the previous config is kept (at
            // first a default ConnectorConfig) and supplies the keepalive and backoff values.
            config = ConnectorParser.parseConnector(UserInfo.getConnectorJson()).config;
        } catch (Exception e) {
            Logger.error("[connect] no connector config: %s", e);
        }
        // Lets a regained network open the link at once instead of waiting out the backoff.
        NetConnectivityReceiver.addListener(this);
        open();
    }

    private synchronized void open() {
        // A reconnect task and onNetChange can both call open; whichever finds webSocket set does
        // nothing, and after stop() nothing opens.
        if (stopped || webSocket != null) return;
        LinkInfo info = session.getInfo();
        Request.Builder request = new Request.Builder().url(info.getUrl());
        putHeader(request, "token", info.getToken());
        putHeader(request, "uid", info.getId());
        putHeader(request, "User-Agent", session.getUserAgent());
        // Custom headers go last and Request.Builder.header replaces a same-named value, so
        // setHeader("token", ...) overrides the session's token.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            putHeader(request, header.getKey(), header.getValue());
        }
        setStatus(STATUS.CONNECTING);
        // The derived client adds the config's ping interval in seconds; webSocket is assigned
        // while the lock is still held, so listener callbacks that check it wait for the
        // assignment.
        webSocket = LongLinkSdk.httpClient.newBuilder()
                .pingInterval(config.keepalive_interval, TimeUnit.SECONDS)
                .build()
                .newWebSocket(request.build(), new Listener());
    }

    private static void putHeader(Request.Builder request, String name, String value) {
        if (value != null) {
            request.header(name, value);
        }
    }

    public void disconnect() {
        // stop() clears webSocket before closing, so the later onClosed is stale to onDrop and no
        // reconnect is scheduled.
        stop();
        setStatus(STATUS.DISCONNECTED);
    }

    private void stop() {
        WebSocket socket;
        synchronized (this) {
            stopped = true;
            NetConnectivityReceiver.removeListener(this);
            if (reconnectTask != null) {
                // A reconnect already running is allowed to finish, but open() then sees stopped
                // and returns.
                reconnectTask.cancel(false);
            }
            socket = webSocket;
            webSocket = null;
        }
        if (socket != null) {
            socket.close(1000, "disconnect");
        }
    }

    public void send(ByteString data) {
        // With no socket the frame is discarded and nothing is reported; unlike sendMessage this
        // does not wait for CONNECTED.
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send(data);
        }
    }

    /**
     * The callback gets the code of the server's Ack for msgId (200 = taken), or -1 when the frame
     * could not be sent and is not kept for a retry.
     */
    public void sendMessage(String msgId, ByteString data, boolean retry, SendCallback callback) {
        // Registered before sending so an immediate Ack still finds it; a second send with the
        // same msgId replaces the earlier callback.
        if (callback != null) {
            callbacks.put(msgId, callback);
        }
        WebSocket socket = webSocket;
        // WebSocket.send returns false when the socket is closing or its outgoing buffer is full,
        // which counts as not sent.
        if (status == STATUS.CONNECTED && socket != null && socket.send(data)) {
            return;
        }
        // With retry the frame waits for the next AUTH_SUCC and its callback stays registered for
        // the Ack after the resend; without retry the callback is taken back and told -1.
        if (retry) {
            synchronized (retryQueue) {
                retryQueue.add(data);
            }
        } else if (callbacks.remove(msgId) != null) {
            callback.onSendMsg(-1);
        }
    }

    /**
     * One handler per type URL; a later handler for the same type URL replaces the earlier one.
     */
    public void setMessageListener(ProtoHandler handler) {
        handlers.put(handler.getTypeUrl(), handler);
    }

    /**
     * Sent with the upgrade request of the next connect.
     */
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public STATUS getStatus() {
        return status;
    }

    /**
     * Frames waiting to be sent again.
     */
    public int getRetryQueueSize() {
        synchronized (retryQueue) {
            return retryQueue.size();
        }
    }

    @Override
    public void onNetChange(boolean connected) {
        synchronized (this) {
            // Acts only on a regained network while a connect is wanted and no socket exists, that
            // is while a reconnect is pending.
            if (!connected || stopped || webSocket != null) return;
            if (reconnectTask != null) {
                // The pending backoff task is dropped and the link opens now; backoffTries is
                // kept, so a later drop continues the doubling.
                reconnectTask.cancel(false);
            }
        }
        open();
    }

    private void setStatus(STATUS newStatus) {
        // Equal states are reported once, e.g. disconnect() right after a drop gives one
        // DISCONNECTED.
        if (status == newStatus) return;
        status = newStatus;
        StateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChange(newStatus);
        }
    }

    private void onAuth(STATUS result) {
        if (result == STATUS.FORBIDDEN) {
            // A refusal stops the link: no reconnect until connect() is called again.
            stop();
        } else {
            // A successful auth resets the backoff, so the next drop waits the minimum again.
            backoffTries = 0;
        }
        setStatus(result);
        if (result == STATUS.CONNECTED) {
            List<ByteString> frames;
            // Copied and cleared under its lock, then sent outside it, so sendMessage is not
            // blocked during the flush and frames keep their queued order.
            synchronized (retryQueue) {
                frames = new ArrayList<>(retryQueue);
                retryQueue.clear();
            }
            for (ByteString frame : frames) {
                send(frame);
            }
        }
    }

    private void onAck(LongLinkMessage.Ack ack) {
        // remove makes each callback fire at most once; Acks for unknown or already answered ids
        // are ignored.
        SendCallback callback = callbacks.remove(ack.getMsgId());
        if (callback != null) {
            callback.onSendMsg(ack.getCode());
        }
    }

    private void dispatch(ByteString bytes) {
        try {
            LongLinkMessage.Msg msg = LongLinkMessage.Msg.parseFrom(bytes.toByteArray());
            // Frames whose type URL has no registered handler are dropped.
            ProtoHandler handler = handlers.get(msg.getData().getTypeUrl());
            if (handler != null) {
                handler.dispatch(handler.decode(msg), new PacketResult(msg));
            }
        } catch (InvalidProtocolBufferException e) {
            // A frame that fails to parse is logged and skipped; the link stays up.
            Logger.error("[dispatch] bad frame: %s", e);
        }
    }

    /**
     * After a drop: DISCONNECTED, then a new try after reconnect_backoff_min seconds, doubling up to
     * reconnect_backoff_max.
     */
    private void onDrop(WebSocket socket) {
        synchronized (this) {
            // A socket that is no longer current (replaced, or cleared by stop()) is ignored, so
            // its late close or failure cannot schedule a reconnect or change the status.
            if (socket != webSocket) return;
            webSocket = null;
            if (stopped) return;
            int min = Math.max(1, config.reconnect_backoff_min);
            // The cap is at least min and the shift stops at 16, keeping the long from
            // overflowing; with min 2 and max 30, successive drops wait 2, 4, 8, 16, then 30, 30
            // seconds.
            long delay = Math.min(Math.max(min, config.reconnect_backoff_max), (long) min << Math.min(backoffTries++, 16));
            reconnectTask = LongLinkCore.getScheduler().schedule(this::open, delay, TimeUnit.SECONDS);
        }
        setStatus(STATUS.DISCONNECTED);
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            // under the lock: the server's first frame (the AuthAck) can come before open() has kept the socket
            synchronized (WebSocketManagerImp.this) {
                if (socket != webSocket) return;
            }
            dispatch(bytes);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close with a normal close so the handshake completes and
            // onClosed follows, which leads to onDrop.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onDrop(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Logger.error("[link] failure: %s", t);
            onDrop(socket);
        }
    }
}
