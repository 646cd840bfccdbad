/*
 * Callback that receives an integer state after a message send.
 */
package com.renvanix.longlink.android;

public interface SendCallback{
    void onSendMsg(int state);
}
