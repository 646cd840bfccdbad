/*
 * Immutable event that carries a type and a status code for a student. Both are set in the
 * constructor and exposed only through getters.
 */
package com.velnenix.eventbus.events.status;

/**
 * 学生状态更新事件
 */
public class EventUpdateStudentStatus {

    /**
     * {@link StudentStatus.Type}
     */
    private int type;
    /**
     * {@link StudentStatus.Status}
     */
    private int status;

    public EventUpdateStudentStatus(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
