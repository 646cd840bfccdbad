/*
 * Listener told the new WebSocketManagerImp status whenever the connection state changes.
 */
package com.renvanix.longlink.android;

public interface StateListener {
    /**
     * 连接状态变化
     */
    void onStateChange(WebSocketManagerImp.STATUS status);
}
