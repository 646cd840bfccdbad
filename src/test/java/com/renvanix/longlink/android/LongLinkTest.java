package com.renvanix.longlink.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.Message;
import com.pl.longlink.android.handler.ProtoHandlerBase;
import com.pl.longlink.android.session.LinkInfo;
import com.pl.longlink.android.session.LinkSession;
import com.pl.longlink.core.packet.PacketResult;
import com.renvanix.longlink.android.utils.ConnectorParser;
import com.velnenix.stub.longlink.LongLinkServer;
import com.velnenix.utils.UserInfo2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import socket_pb.LongLinkMessage;

/** The long link client against the long-link server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongLinkTest {

    private final LongLinkServer server = new LongLinkServer(0);
    private final BlockingQueue<WebSocketManagerImp.STATUS> states = new LinkedBlockingQueue<>();
    private SocketClient client;

    @Before
    public void setUp() throws Exception {
        server.startAndWait();
        server.acceptToken("7", "ws-token-7");
        LongLinkSdk.init(RuntimeEnvironment.getApplication(), false);
        UserInfo2.setUserToken("{\"config\":{\"keepalive_interval\":30,\"keepalive_timeout\":10,\"keepalive_tries\":3,"
                + "\"reconnect_backoff_min\":1,\"reconnect_backoff_max\":4}}");
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect();
        server.stop();
    }

    private void connect(String token) {
        client = LongLinkSdk.createClient(new LinkSession.LinkSessionBuilder()
                .setInfo(new LinkInfo.LinkInfoBuilder().setUrl(server.getUrl()).setUserId("7").setToken(token).build())
                .build());
        client.setStateListener(states::add);
        client.connect();
    }

    private WebSocketManagerImp.STATUS nextState() throws InterruptedException {
        WebSocketManagerImp.STATUS status;
        do {
            status = states.poll(30, TimeUnit.SECONDS);
        } while (status == WebSocketManagerImp.STATUS.CONNECTING);
        return status;
    }

    @Test
    public void connectsSendsWithAckAndReceivesACorrection() throws Exception {
        BlockingQueue<LongLinkMessage.ClassMsg> pushed = new LinkedBlockingQueue<>();
        connect("ws-token-7");
        client.setMessageListener(new ProtoHandlerBase() {
            @Override
            public Class getMessageClass() {
                return LongLinkMessage.ClassMsg.class;
            }

            @Override
            public String getTypeUrl() {
                return "type.googleapis.com/socket_pb.ClassMsg";
            }

            @Override
            public void dispatch(Message data, PacketResult packetResult) {
                pushed.add((LongLinkMessage.ClassMsg) data);
            }
        });
        assertEquals(WebSocketManagerImp.STATUS.CONNECTED, nextState());

        BlockingQueue<Integer> acks = new LinkedBlockingQueue<>();
        String msgId = ConnectorParser.generateId();
        LongLinkMessage.ClassMsg answer = LongLinkMessage.ClassMsg.newBuilder()
                .setFrom("7").setTo("t1").setContent("{\"event\":1003}").setContentType(100).build();
        client.sendMessage(msgId, ByteString.of(new PacketResult(msgId, answer, LongLinkMessage.MsgType.CLASS, false).encode()),
                false, acks::add);
        assertEquals(Integer.valueOf(200), acks.poll(10, TimeUnit.SECONDS));
        assertEquals("{\"event\":1003}", server.received("7").get(0).getContent());

        assertTrue(server.correct("t1", "7", "{\"record_status\":1}"));
        JSONObject correction = new JSONObject(pushed.poll(10, TimeUnit.SECONDS).getContent());
        assertEquals(1002, correction.getInt("event"));
        assertEquals("{\"record_status\":1}", correction.getString("body"));
    }

    @Test
    public void anUnknownTokenIsRefused() throws Exception {
        connect("forged");
        assertEquals(WebSocketManagerImp.STATUS.FORBIDDEN, nextState());
        assertEquals(null, states.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void aDroppedLinkComesBack() throws Exception {
        connect("ws-token-7");
        assertEquals(WebSocketManagerImp.STATUS.CONNECTED, nextState());
        assertTrue(server.drop("7"));
        assertEquals(WebSocketManagerImp.STATUS.DISCONNECTED, nextState());
        assertEquals(WebSocketManagerImp.STATUS.CONNECTED, nextState());
    }
}
