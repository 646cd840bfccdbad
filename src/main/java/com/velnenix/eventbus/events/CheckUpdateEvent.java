package com.velnenix.eventbus.events;

/**
 * 发现更新事件
 *
 */
public class CheckUpdateEvent {

}
