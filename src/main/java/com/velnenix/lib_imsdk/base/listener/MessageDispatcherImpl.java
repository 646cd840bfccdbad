/*
 * Fans out state, progress and received-message events to every registered MessageListener, in
 * registration order, on the caller's thread. Registration and all four dispatch methods share one
 * lock, so a listener added or removed from another thread waits until a dispatch in progress
 * finishes. The copy-on-write list lets a listener change registration from inside its own
 * callback without breaking the running loop; the change takes effect from the next dispatch.
 */
package com.velnenix.lib_imsdk.base.listener;

import com.velnenix.lib_imsdk.base.api.MessageDispatcher;
import com.velnenix.lib_imsdk.base.api.MessageListener;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatcherImpl implements MessageDispatcher {

    private final Object lock = new Object();
    /**
     * 存放 MessageListener
     */
    private List<MessageListener> listeners;

    public MessageDispatcherImpl() {
        listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void dispatchState(int state) {
        synchronized (lock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        }
    }

    @Override
    public void dispatchReceived(MessageEntity message) {
        synchronized (lock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onMessageReceived(message);
                }
            }
        }
    }

    @Override
    public void dispatchNimReceived(MessageEntity message) {
        synchronized (lock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onNimMessageReceived(message);
                }
            }
        }
    }

    @Override
    public void dispatchProgress(int process, int total) {
        synchronized (lock) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onProgress(process, total);
                }
            }
        }
    }

    /**
     * Null is refused with false; duplicates are not checked, so a listener added twice is called
     * twice per event.
     */
    @Override
    public boolean addListener(MessageListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (lock) {
            return listeners.add(listener);
        }
    }

    @Override
    public boolean removeListener(MessageListener listener) {
        //为空直接返回
        if (listener == null) {
            return false;
        }

        synchronized (lock) {
            // The loop only confirms that the very same reference is registered; remove then drops
            // the first element equal to it, one entry per call, so a listener added twice needs
            // two removals.
            for (MessageListener l : listeners) {
                //做指针的比较
                if (l == listener) {
                    return listeners.remove(listener);
                }
            }
        }
        return false;
    }
}
