package com.netease.nimlib.sdk.msg.attachment;

/**
 * Stand-in for NIM's message attachment type (com.netease.nimlib.sdk.msg.attachment.MsgAttachment).
 */
public interface MsgAttachment {
}
