package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Stand-in for NIM's audio/video call record attachment
 * (com.netease.nimlib.sdk.avchat.model.AVChatAttachment): the call's duration in seconds.
 */
public class AVChatAttachment implements MsgAttachment {
    private final int duration;

    public AVChatAttachment(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
