package com.velnenix.eventbus.events;

/**
 * 关闭检测控件事件
 *
 */
public class EventCloseDetectionWidget {
}
