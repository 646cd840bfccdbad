/*
 * Reports one integer status after a send attempt.
 */
package com.velnenix.lib_imsdk.base.api;

public interface SendMsgCallback {
    /**
     * 发送消息的回调
     */
    void onSendMsg(int status);
}
