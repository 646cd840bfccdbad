package com.velnenix.eventbus.events;

/**
 * 关闭Main事件
 */
public class EventCloseMain {
}
