/*
 * Implements every MessageListener callback as a no-op; being abstract, it is used only through
 * subclasses that override the events they need.
 */
package com.velnenix.lib_imsdk.base.listener;

import com.velnenix.lib_imsdk.base.api.MessageListener;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;

public abstract class MessageListenerAdapter implements MessageListener {

    @Override
    public void onStateChanged(int arg0) {

    }

    @Override
    public void onProgress(int arg1, int arg2) {

    }

    @Override
    public void onMessageReceived(MessageEntity message) {

    }

    @Override
    public void onNimMessageReceived(MessageEntity messageEntity) {

    }
}
