package com.velnenix.eventbus.events;

/**
 * 关闭上课模式控件事件
 *
 */
public class EventCloseClassModeWidget {
}
