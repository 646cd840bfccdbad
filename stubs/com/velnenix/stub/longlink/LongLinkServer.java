/*
 * Stand-in for the class server behind the long link (the WebSocket address that the config gives
 * the app). It speaks the app's protocol (src/main/proto: one socket_pb Msg per binary frame) on
 * 127.0.0.1, by default port 18081 (ws://127.0.0.1:18081):
 * - the upgrade request's "token" header must be a ws_token handed to acceptToken (the API
 *   stand-in registers each one it issues); the answer is an AuthAck, AUTH_SUCC or AUTH_FAIL;
 * - it keeps every class message a student sends (stage reports, strokes, answers), relays it to
 *   its addressee when that one is online, hands the body of each stage report (event 1000) to the
 *   stage listener (the API server keeps them), and acks it with code 200 unless the Msg asks for none;
 * - the teacher side is this class's own calls: push/correct send a class message to a student,
 *   kick sends a KICK, drop cuts a student's connection (and keeps the student out for a while, as
 *   a network outage does), expireToken makes a ws_token no longer let its student in.
 */
package com.velnenix.stub.longlink;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import socket_pb.LongLinkMessage;

public class LongLinkServer extends WebSocketServer {

    public static final int DEFAULT_PORT = 18081;
    /** The app's ClassMsg content type (MessageEntity's default). */
    private static final int CONTENT_TYPE = 100;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private final Map<String, List<LongLinkMessage.ClassMsg>> received = new ConcurrentHashMap<>();
    private final Map<String, Long> downUntil = new ConcurrentHashMap<>();
    private volatile Consumer<String> stageListener;
    private final AtomicLong lastId = new AtomicLong();
    private final CountDownLatch started = new CountDownLatch(1);

    /** Port 0 takes a free port. */
    public LongLinkServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts and waits until the port is bound. */
    public void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** A ws_token that lets the student userId in. */
    public void acceptToken(String userId, String token) {
        tokens.put(token, userId);
    }

    /** A ws_token that no longer lets its student in (a connection already open stays). */
    public void expireToken(String token) {
        tokens.remove(token);
    }

    /** Gets the body JSON of each stage report (event 1000) that a student sends. */
    public void setStageListener(Consumer<String> listener) {
        stageListener = listener;
    }

    public boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /** What the student has sent, oldest first. */
    public List<LongLinkMessage.ClassMsg> received(String userId) {
        List<LongLinkMessage.ClassMsg> list = received.get(userId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** A class message from the teacher side; false when the student is not online. */
    public boolean push(String from, String to, String content) {
        return send(to, LongLinkMessage.MsgType.CLASS, LongLinkMessage.ClassMsg.newBuilder()
                .setFrom(from)
                .setTo(to)
                .setContent(content)
                .setContentType(CONTENT_TYPE)
                .setTimestamp(System.currentTimeMillis())
                .build());
    }

    /** A correction (event 1002) whose body is the CorrectionResultEntity JSON. */
    public boolean correct(String teacherId, String studentId, String correctionJson) throws JSONException {
        return push(teacherId, studentId, new JSONObject().put("event", 1002).put("body", correctionJson).toString());
    }

    /** Sends the student a KICK and closes the link. */
    public boolean kick(String userId) {
        WebSocket socket = online.remove(userId);
        if (socket == null) return false;
        socket.send(frame(LongLinkMessage.MsgType.KICK, LongLinkMessage.Msg.newBuilder()
                .setType(LongLinkMessage.MsgType.KICK).build()));
        socket.close(1000, "kick");
        return true;
    }

    /** Cuts the student's connection without a close handshake, as a network drop would. */
    public boolean drop(String userId) {
        return drop(userId, 0);
    }

    /** Cuts the connection and closes the student's new connections for that long, as an outage does. */
    public boolean drop(String userId, long downMillis) {
        downUntil.put(userId, System.currentTimeMillis() + downMillis);
        WebSocket socket = online.remove(userId);
        if (socket == null) return false;
        socket.closeConnection(1006, "drop");
        return true;
    }

    private boolean send(String userId, LongLinkMessage.MsgType type, com.google.protobuf.Message body) {
        WebSocket socket = online.get(userId);
        if (socket == null || !socket.isOpen()) return false;
        socket.send(frame(type, body));
        return true;
    }

    /** Frames from the server ask for no Ack. */
    private byte[] frame(LongLinkMessage.MsgType type, com.google.protobuf.Message body) {
        return LongLinkMessage.Msg.newBuilder()
                .setMsgId("s" + lastId.incrementAndGet())
                .setType(type)
                .setData(Any.pack(body))
                .setNoAck(true)
                .build().toByteArray();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String userId = tokens.get(handshake.getFieldValue("token"));
        if (userId != null && System.currentTimeMillis() < downUntil.getOrDefault(userId, 0L)) {
            socket.closeConnection(1006, "down");
            return;
        }
        LongLinkMessage.AuthResCode code = userId == null
                ? LongLinkMessage.AuthResCode.AUTH_FAIL : LongLinkMessage.AuthResCode.AUTH_SUCC;
        socket.send(frame(LongLinkMessage.MsgType.MSG_TYPE_NONE, LongLinkMessage.AuthAck.newBuilder().setCode(code).build()));
        if (userId == null) {
            socket.close(1000, "forbidden");
        } else {
            socket.setAttachment(userId);
            online.put(userId, socket);
        }
    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer bytes) {
        String userId = socket.getAttachment();
        if (userId == null) return;
        LongLinkMessage.Msg msg;
        LongLinkMessage.ClassMsg classMsg;
        try {
            msg = LongLinkMessage.Msg.parseFrom(bytes);
            classMsg = msg.getData().unpack(LongLinkMessage.ClassMsg.class);
        } catch (InvalidProtocolBufferException e) {
            return;
        }
        received.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(classMsg);
        if (!classMsg.getTo().equals(userId)) {
            send(classMsg.getTo(), LongLinkMessage.MsgType.CLASS, classMsg);
        }
        if (!msg.getNoAck()) {
            socket.send(frame(LongLinkMessage.MsgType.MSG_TYPE_NONE, LongLinkMessage.Ack.newBuilder()
                    .setMsgId(msg.getMsgId()).setCode(200).build()));
        }
        reportStage(classMsg.getContent());
    }

    private void reportStage(String content) {
        Consumer<String> listener = stageListener;
        try {
            JSONObject event = new JSONObject(content);
            if (listener != null && event.optInt("event") == 1000) {
                listener.accept(event.getString("body"));
            }
        } catch (JSONException e) {
            // not an event message: nothing to report
        }
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        String userId = socket.getAttachment();
        if (userId != null) {
            online.remove(userId, socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        // without a socket the server itself failed (the port is taken, say): stop waiting for it
        if (socket == null) {
            started.countDown();
        }
    }
}
