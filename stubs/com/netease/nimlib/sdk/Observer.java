package com.netease.nimlib.sdk;

/**
 * Stand-in for NIM's event observer (com.netease.nimlib.sdk.Observer).
 */
public interface Observer<T> {
    void onEvent(T event);
}
