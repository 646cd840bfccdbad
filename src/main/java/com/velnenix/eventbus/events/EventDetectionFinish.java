package com.velnenix.eventbus.events;

/**
 * 检测完成事件
 *
 */
public class EventDetectionFinish {
}
