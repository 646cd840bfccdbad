/*
 * Wraps the content string of a custom IM message to send; set once and read through the getter.
 */
package com.velnenix.eventbus.events;

/**
 * 发送自定义IM消息事件
 */
public class SendImMessageEvent {

    private String content;

    public SendImMessageEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
