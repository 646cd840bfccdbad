package com.velnenix.eventbus.events;

/**
 * 登录成功事件
 *
 */
public class LoginSuccessEvent {
}
