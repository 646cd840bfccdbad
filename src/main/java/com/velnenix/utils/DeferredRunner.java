/*
 * Either runs a callback at once or stores it for a later runPending call, which runs it and then
 * clears it; only the most recently deferred callback is kept.
 */
package com.velnenix.utils;

public class DeferredRunner {
    private Callback pendingCallback;

    public void runOrDefer(boolean needDefer, Callback callback) {
        if (needDefer) {
            this.pendingCallback = callback;
        } else {
            callback.call();
        }
    }

    public void runPending() {
        if (this.pendingCallback != null) {
            this.pendingCallback.call();
            this.pendingCallback = null;
        }
    }

    public interface Callback {
        void call();
    }
}
