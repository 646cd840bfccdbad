package com.velnenix.eventbus.events;

/**
 * 登出事件
 *
 */
public class LogoutEvent {
}
