/*
 * Message envelope built from an event code, an event id and a body string, with the version fixed
 * at 1.
 */
package com.velnenix.student.entity;

public class MessageBodyEntity {
    private int event;
    private String event_id;
    private int version;
    private String body;

    public MessageBodyEntity(int event, String eventId, String body) {
        this.event = event;
        this.event_id = eventId;
        // Version is not a constructor parameter and has no setter, so every instance carries 1.
        this.version = 1;
        this.body = body;
    }

    public int getEvent() {
        return event;
    }

    public String getEvent_id() {
        return event_id;
    }

    public int getVersion() {
        return version;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "MessageBodyEntity{" +
                "event=" + event +
                ", event_id='" + event_id + '\'' +
                ", version=" + version +
                ", body=" + body +
                '}';
    }
}
