package com.velnenix.eventbus.events;

/**
 * 发送校正部位事件
 *
 */
public class CorrectActionEvent {
}
