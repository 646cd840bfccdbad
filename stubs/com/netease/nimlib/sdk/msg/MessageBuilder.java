package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velnenix.stub.nim.NimServer;

/**
 * Stand-in for NIM's message factory (com.netease.nimlib.sdk.msg.MessageBuilder): messages of the
 * logged-in account to a P2P session.
 */
public class MessageBuilder {

    /** A message without content at the given time, used as a history anchor. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage(sessionId, NimServer.get().getAccount(), null, time, null);
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, NimServer.get().getAccount(), text, System.currentTimeMillis(), null);
    }
}
