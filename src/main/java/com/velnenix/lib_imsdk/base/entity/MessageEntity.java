package com.velnenix.lib_imsdk.base.entity;

import androidx.core.util.Pools;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 消息实体
 */
public class MessageEntity {

    /**
     * 消息来源
     */
    private String from;

    /**
     * 消息发往何处
     */
    private String to;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 会话类型
     */
    private int sessionType;

    /**
     * 内容类型
     */
    private int contentType;

    /**
     * 消息id
     */
    private String messageId;

    /**
     * 三方SDK的消息附件
     */
    private MsgAttachment attachment;


    private static final Pools.SynchronizedPool<MessageEntity> sPool =
            new Pools.SynchronizedPool<>(2);


    public MessageEntity() {


    }

    public String getMessageId() {
        return messageId;
    }

    public MessageEntity(String from, String to, String content, int sessionType, int contentType) {
        this.from = from;
        this.to = to;
        this.content = content;
        this.sessionType = sessionType;
        this.contentType = contentType;
    }


    /**
     * This sets sessionType 0 and contentType 100. NimImService sends only contentType 101 or 102,
     * so an entity built here sends nothing until its contentType is changed.
     */
    public MessageEntity(String from, String to, String content) {
        this.from = from;
        this.to = to;
        this.content = content;
        this.sessionType = 0;
        this.contentType = 100;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Takes an instance from sPool through acquire(). When that gives null, a new one is built. Fields
     * are not cleared here, so set every field you rely on.
     */
    public static MessageEntity obtain() {
        MessageEntity entity = sPool.acquire();
        return entity != null ? entity : new MessageEntity();
    }

    /**
     * Hands this instance to sPool through release(this) without clearing it. Don't keep using it after
     * this call, since obtain() draws from the same place.
     */
    public void recycle() {
        sPool.release(this);
    }

    /**
     * Includes content and attachment in full. NimImService sends this string to Tracker for every
     * received message.
     */
    @Override
    public String toString() {
        return "MessageEntity{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", content='" + content + '\'' +
                ", sessionType=" + sessionType +
                ", contentType=" + contentType +
                ", messageId='" + messageId + '\'' +
                ", attachment=" + attachment +
                '}';
    }
}
