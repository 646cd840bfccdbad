/*
 * Carries the message text of a kick-out event; it is set once and then only read.
 */
package com.velnenix.eventbus.events;

/**
 * 被踢事件
 */
public class KickoutEvent {

    private String msg;

    public KickoutEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
