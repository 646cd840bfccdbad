/*
 * Wraps a single write-action name string, set once at construction and exposed read-only.
 */
package com.velnenix.eventbus.events;

/**
 * 书写动作事件
 */
public class EventWriteAction {

    private String eventName;

    public EventWriteAction(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
