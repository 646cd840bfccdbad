// Stand-in for the Aliyun log service SDK's LogException (com.aliyun.sls.android.sdk), which no
// registry serves: a post that could not be sent or that the endpoint refused.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
