/*
 * ImService implementation on a long-link WebSocket SDK. connect builds a user agent and link info
 * from the app version, device, user id and token, creates a new client, attaches a state listener
 * and both frame handlers, and connects. Both send paths wrap a MessageEntity in a ClassMsg packet
 * under a generated id. Socket states are mapped to codes for MessageDispatcher. init must run
 * before connect, and connect before any send, setHeader or getRetryQueueSize call, because those
 * use socketManager directly. login does nothing, isReady always returns true, and isLogin and
 * isOnline mirror isConnected.
 */
package com.velnenix.lib_imsdk.longlink;

import android.os.Build;

import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.lib_imsdk.base.api.ImService;
import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.UserInfo;
import com.renvanix.longlink.android.LongLinkSdk;
import com.renvanix.longlink.android.SendCallback;
import com.renvanix.longlink.android.SocketClient;
import com.renvanix.longlink.android.WebSocketManagerImp;
import com.pl.longlink.android.session.LinkInfo;
import com.pl.longlink.android.session.LinkSession.LinkSessionBuilder;
import com.renvanix.longlink.android.utils.ConnectorParser;
import com.pl.longlink.core.packet.PacketResult;

import java.net.URLEncoder;

import okio.ByteString;

import socket_pb.LongLinkMessage;

public class LongLinkImpl implements ImService {

    /**
     * Null until connect runs; each connect call replaces it with a new client.
     */
    private SocketClient socketManager;
    private ClassMsgHandler classMsgHandler;
    private KickMsgHandler kickMsgHandler;

    /**
     * The handlers are created once, so every connect registers the same instances.
     */
    public LongLinkImpl() {
        this.classMsgHandler = new ClassMsgHandler();
        this.kickMsgHandler = new KickMsgHandler();
    }

    @Override
    public int init() {
        // Has to run before connect, which asks LongLinkSdk for the client.
        LongLinkSdk.init(AppUtils.getContext(), false);
        return 0;
    }

    @Override
    public int connect() {
        // Example: version 1.0, SDK 30, brand "Brand" and model "Model A" give "0/1.0 Android/30
        // Brand/Model+A". URLEncoder turns the space into '+'.
        StringBuilder builder = new StringBuilder();
        builder.append("0/")
                .append(AppUtils.getVersionName())
                .append(" ")
                .append("Android")
                .append("/")
                .append(Build.VERSION.SDK_INT)
                .append(" ")
                .append(URLEncoder.encode(Build.BRAND))
                .append("/")
                .append(URLEncoder.encode(Build.MODEL));
        String userAgent = builder.toString();
        // Reads the user id and socket token at connect time, so both must already be stored.
        LinkInfo info = new LinkInfo.LinkInfoBuilder()
                .setUrl(DensityUtil.getLongLinkUrl())
                .setExtra("exampleapp")
                .setUserId(String.valueOf(PrefsManager.getInstance().getUserId()))
                .setToken(UserInfo.getWsToken())
                .build();
        // Device fields are passed both separately and inside the user agent.
        socketManager = LongLinkSdk.createClient(new LinkSessionBuilder()
                .setInfo(info)
                .setBrand(Build.BRAND)
                .setModel(Build.MODEL)
                .setOsVersion(String.valueOf(Build.VERSION.SDK_INT))
                .setUserAgent(userAgent)
                .setAppVersion(AppUtils.getVersionName())
                .build());
        socketManager.setStateListener(status -> onSocketStatus(status));
        // Each handler names the protobuf type it parses through getMessageClass and getTypeUrl.
        socketManager.setMessageListener(classMsgHandler);
        socketManager.setMessageListener(kickMsgHandler);
        socketManager.connect();
        return 0;
    }

    /**
     * CONNECTED maps to 0, DISCONNECTED to -1 and FORBIDDEN to 1. Any other status dispatches
     * nothing but is still logged by name.
     */
    private static void onSocketStatus(WebSocketManagerImp.STATUS status) {
        if (status == WebSocketManagerImp.STATUS.CONNECTED) {
            MessageDispatcher.getInstance().dispatchState(0);
        } else if (status == WebSocketManagerImp.STATUS.DISCONNECTED) {
            MessageDispatcher.getInstance().dispatchState(-1);
        } else if (status == WebSocketManagerImp.STATUS.FORBIDDEN) {
            MessageDispatcher.getInstance().dispatchState(1);
        }
        Tracker.getInstance().addParam("status", status.name())
                .send("WARNING","long_link_connect_status_change");
    }

    @Override
    public int disconnect() {
        // Does nothing if connect never ran.
        if (socketManager != null) {
            socketManager.disconnect();
        }
        return 0;
    }

    @Override
    public int logout() {
        // Logout only closes the socket; no logout message is sent.
        disconnect();
        return 0;
    }

    @Override
    public String sendMessage(MessageEntity messageEntity) {
        // Uses the callback path with no callback, so both methods build and send packets the same
        // way.
        return sendMessageWithCallback(messageEntity, null);
    }

    @Override
    public String sendMessageWithCallback(MessageEntity messageEntity, SendCallback callback) {
        LongLinkMessage.ClassMsg classMsg = buildClassMsg(messageEntity);
        // A new id for each message. It is used as the packet id and as the send id, and is
        // returned to the caller.
        String msgId = ConnectorParser.generateId();
        // The last flag is false here and true in sendMessageWithoutAck; that is the only
        // difference in the packets the two paths build.
        PacketResult packetResult = new PacketResult(msgId, classMsg, LongLinkMessage.MsgType.CLASS, false);
        // Requires a prior connect, since socketManager is used without a check.
        socketManager.sendMessage(msgId, ByteString.of(packetResult.encode()), false, callback);
        return msgId;
    }

    private LongLinkMessage.ClassMsg buildClassMsg(MessageEntity messageEntity) {
        // The timestamp is the server time when the packet is built, not a value taken from the
        // entity.
        return LongLinkMessage.ClassMsg.newBuilder()
                .setFrom(messageEntity.getFrom())
                .setTo(messageEntity.getTo())
                .setContent(messageEntity.getContent())
                .setContentType(messageEntity.getContentType())
                .setTimestamp(AppUtils.getServerTime())
                .build();
    }

    @Override
    public String sendMessageWithoutAck(MessageEntity messageEntity) {
        LongLinkMessage.ClassMsg classMsg = buildClassMsg(messageEntity);
        String msgId = ConnectorParser.generateId();
        PacketResult packetResult = new PacketResult(msgId, classMsg, LongLinkMessage.MsgType.CLASS, true);
        byte[] sendBytes = packetResult.encode();
        // Sent as raw bytes with no id or callback attached, unlike the callback path.
        socketManager.send(ByteString.of(sendBytes));
        LogUtils.logError("sendMessageWithoutAck:"+msgId);
        return msgId;
    }

    @Override
    public boolean isConnected() {
        // Returns false before the first connect.
        return socketManager != null && socketManager.getStatus() == WebSocketManagerImp.STATUS.CONNECTED;
    }

    @Override
    public void setHeader(String key, String value) {
        // ClassMsgHandler calls this through ImClient with the user id as key and the last
        // received message id as value.
        socketManager.setHeader(key,value);
    }

    /**
     * Requires a prior connect.
     */
    @Override
    public int getRetryQueueSize() {
        // The frames the client holds to send again.
        return socketManager.getRetryQueueSize();
    }

    @Override
    public int login(LoginInfoEntity loginInfoEntity) {
        return 0;
    }

    @Override
    public boolean isReady() {
        // Reports ready even before connect.
        return true;
    }

    @Override
    public long getTimestamp() {
        // The same clock used for outgoing ClassMsg timestamps.
        return AppUtils.getServerTime();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String formatMessage(MessageEntity entity) {
        // Returns an empty string for any entity.
        return "";
    }

    @Override
    public boolean isLogin() {
        return isConnected();
    }

    @Override
    public boolean isOnline() {
        return isConnected();
    }

    @Override
    public int getPushState() {
        return 0;
    }
}
