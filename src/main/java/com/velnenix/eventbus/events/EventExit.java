package com.velnenix.eventbus.events;

/**
 * 退出事件
 *
 */
public class EventExit {

}
