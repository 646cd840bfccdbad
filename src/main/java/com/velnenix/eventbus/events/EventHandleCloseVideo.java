package com.velnenix.eventbus.events;

/**
 * 处理关闭视频事件
 *
 */
public class EventHandleCloseVideo {
}
