package com.velnenix.eventbus.events;

/**
 * app初始化成功事件
 */
public class AppinitSuccessEvent {
}
