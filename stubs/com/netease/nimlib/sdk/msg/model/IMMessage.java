package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.UUID;

/**
 * Stand-in for NIM's message (com.netease.nimlib.sdk.msg.model.IMMessage): a P2P message with its
 * own uuid. sessionId is the other account, as the owner of the session sees it.
 */
public class IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final String fromAccount;
    private final String content;
    private final long time;
    private final MsgAttachment attachment;

    /**
     * NIM's IMMessage is an interface built through MessageBuilder; here a public constructor
     * makes it, and its fields never change.
     */
    public IMMessage(String sessionId, String fromAccount, String content, long time, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }
}
