/*
 * Carries one API answer: a status code, a message, a trace id, the server's time and a typed
 * payload. There are no setters or constructor arguments, so instances are filled from outside
 * through reflection, and toString prints every field in one line.
 */
package com.velnenix.common.entity;

/**
 * The envelope of every API answer. error_code 0 is the only success; server_time is in seconds.
 */
public class ResultEntity<T> {

    private int error_code;
    private String error_msg;
    private String trace_id;
    private long server_time;
    private T data;

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return error_code;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public String getTraceId() {
        return trace_id;
    }

    public long getServerTime() {
        return server_time;
    }

    @Override
    public String toString() {
        return "ResultEntity{" +
                "error_code=" + error_code +
                ", error_msg='" + error_msg + '\'' +
                ", trace_id='" + trace_id + '\'' +
                ", server_time=" + server_time +
                ", data=" + data +
                '}';
    }
}
