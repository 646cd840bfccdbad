package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for NIM's broadcast message (com.netease.nimlib.sdk.msg.model.BroadcastMessage).
 */
public class BroadcastMessage {
    private final String content;

    public BroadcastMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
