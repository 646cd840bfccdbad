/*
 * Carries a board state code and a detection flag as a read-only event payload; the
 * single-argument constructor leaves the flag at its default false.
 */
package com.velnenix.eventbus.events;

/**
 * 画板状态变化事件
 */
public class BoardStateChangeEvent {

    private int state;
    private boolean isNeedDetection;

    public BoardStateChangeEvent(int state, boolean isNeedDetection) {
        this.state = state;
        this.isNeedDetection = isNeedDetection;
    }

    public boolean isNeedDetection() {
        return isNeedDetection;
    }

    public BoardStateChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
