package com.velnenix.common.retrofit.callback;

import com.velnenix.common.entity.ResultEntity;

/**
 * onSuccess receives only error code 0; everything else goes to onFailure.
 */
public interface ApiCallback<T> {
    /**
     * @param result 正常返回
     */
    void onSuccess(ResultEntity<T> result);

    /**
     * @param error     错误消息
     * @param errorCode 错误码
     * @param traceId   请求id
     */
    void onFailure(String error, int errorCode, String traceId);

}
