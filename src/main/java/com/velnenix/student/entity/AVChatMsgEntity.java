/*
 * Holds one audio/video chat event: an event id and type, a target account, and two int flags
 * exposed as booleans. Fields only have getters and no constructor sets them.
 */
package com.velnenix.student.entity;

public class AVChatMsgEntity {
    private String event_id;
    private int open_micro;
    private int receive_audio;
    private String target_account;
    private int event;

    public String getEventId() {
        return event_id;
    }

    /**
     * Only the value 1 counts as true; 0 or any other number reads as false, and isReceiveAudio
     * follows the same rule.
     */
    public boolean isOpenMicro() {
        return open_micro == 1;
    }

    public boolean isReceiveAudio() {
        return receive_audio == 1;
    }

    public String getTargetAccount() {
        return target_account;
    }

    public int getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return "AVChatMsgEntity{" +
                "event_id='" + event_id + '\'' +
                ", event='" + event + '\'' +
                ", open_micro=" + open_micro +
                ", receive_audio=" + receive_audio +
                ", target_account='" + target_account + '\'' +
                '}';
    }
}
