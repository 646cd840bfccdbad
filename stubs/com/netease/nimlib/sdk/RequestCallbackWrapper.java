package com.netease.nimlib.sdk;

/**
 * Stand-in for NIM's request callback (com.netease.nimlib.sdk.RequestCallbackWrapper): one result
 * with NIM's code (200 success), the result and an exception, if any.
 */
public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
