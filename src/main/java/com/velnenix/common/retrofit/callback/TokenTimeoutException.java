/*
 * Marks an expired token; ApiObserver.onError maps it to code 106.
 */
package com.velnenix.common.retrofit.callback;

/**
 * token失效时提示重新登录使用的异常
 */

public class TokenTimeoutException extends Exception {

    public TokenTimeoutException(String message) {
        super(message);
    }
}
