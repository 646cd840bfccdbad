/*
 * Turns each Retrofit/RxJava response into calls on an ApiCallback. onNext routes a ResultEntity
 * by its error code, and onError maps transport and HTTP failures to a message and a numeric code.
 * The constructor registers the observer with RetrofitClient under the caller's tag, and
 * onComplete removes it again. This keeps the subscription tracked from construction until the
 * stream completes or onError finishes. Token error codes and HTTP 401 also post a KickoutEvent on
 * the default EventBus before the failure reaches the callback.
 */
package com.velnenix.common.retrofit.callback;

import com.velnenix.common.R;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.RetrofitClient;
import com.velnenix.eventbus.events.KickoutEvent;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.PrefsManager;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiObserver<T> extends DisposableObserver<ResultEntity<T>> {

    private ApiCallback<T> callback;
    /**
     * Key under which this observer is added to and removed from RetrofitClient; register and
     * unregister both use this same object.
     */
    private Object tag;

    public ApiObserver(Object tag, ApiCallback<T> callback) {
        this.tag = tag;
        this.callback = callback;
        register(tag);
    }

    @Override
    protected void onStart() {

    }

    @Override
    public void onNext(ResultEntity<T> result) {
        handleResult(result);
    }

    /**
     * Only code 0 counts as success. The listed token codes fall through to the block after the
     * try, where the failure is reported to Tracker and then passed on. Every other code goes
     * straight to onFailure. For example, code 101004 posts a KickoutEvent, logs
     * request_interface_token_expire with the code, message and trace id, and then calls onFailure
     * with the server's message.
     */
    public void handleResult(ResultEntity<T> result) {
        try {
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.onFailure("result is null", -1, "");
                return;
            }
            // Recorded for every non-null result before the code is checked, so failed responses
            // also update the server time.
            AppUtils.setServerTime(result.getServerTime());
            switch (result.getErrorCode()) {
                // 成功
                case 0:
                    callback.onSuccess(result);
                    return;
                // token 无效
                case 4009:
                case 101003:
                case 101004:
                case 101005:
                case 101007:
                    EventBus.getDefault().
                        post(new KickoutEvent(AppUtils.getContext().getString(R.string.login_expire)));
                    break;
                default:
                    callback.onFailure(result.getErrorMsg(), result.getErrorCode(), result.getTraceId());
                    return;
            }

        } catch (Exception e){
            // Any exception in the try ends here as one more onFailure with code -100 and the
            // exception message as trace id. This includes an exception thrown by the callback's
            // own onSuccess or onFailure.
            String message = e.getMessage();
            LogUtils.logError("Exception:" + message);
            callback.onFailure("数据异常" + message, -100, message);
            return;
        }
        // token 失效上报
        try {
            // Reached only through the break in the token cases. An exception from the tracker
            // skips the onFailure below, since both share this try.
            Map<String, String> params = new HashMap<>();
            params.put("error_code", "" + result.getErrorCode());
            params.put("error_message", result.getErrorMsg());
            params.put("trace_id", result.getTraceId());
            Tracker.getInstance().logWithExtra(params, "WARNING", "request_interface_token_expire");
            callback.onFailure(result.getErrorMsg(), result.getErrorCode(), result.getTraceId());
        } catch (Exception e){}
    }

    @Override
    public void onError(Throwable e) {
        String message = e.getMessage();
        LogUtils.logError("Exception:" + e.getCause() + " : " +message);
        // With no callback there is nothing to notify, but the observer is still unregistered.
        if (callback == null) {
            onComplete();
            return;
        }
        // This branch logs out through PrefsManager and calls no callback method; the observer is
        // still unregistered at the end.
        if (e.getMessage() != null && e.getMessage().contains("Unexpected char 0x0a at 83 in Authorization value: Bearer")) {
            PrefsManager.getInstance().logout();
        }
        // 超时
        else if (e instanceof SocketTimeoutException) {
            callback.onFailure("网络不给力", 105, message);
        }
        // 连接错误（无网络）
        else if (e instanceof ConnectException) {
            callback.onFailure("网络不可用", 103, message);
        }
        // 找不到主机（无网络）
        else if (e instanceof UnknownHostException) {
            callback.onFailure("网络不可用", 104, message);
        }
        // SSL校验异常
        else if (e instanceof SSLHandshakeException){
            callback.onFailure("网络不稳定(-5)", -5, message);
        }
        else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            Response response = httpException.response();
            int code = httpException.code();
            String trace_id = "";
            // The error body is parsed only to pull its trace id. A parse failure leaves the trace
            // id empty, and the HTTP code alone still picks the message.
            if (response != null && response.errorBody() != null){
                try {
                    ResultEntity result = CommonUtils.fromJson(response.errorBody().string(), ResultEntity.class);
                    if (result != null) {
                        trace_id = result.getTraceId();
                    }
                }

                catch (Exception e1){}
            }
            // Code 504 and any code not listed below share one message; 499 reuses the timeout
            // text.
            if (code == 504) {
                callback.onFailure("服务开小差，请稍后重试", code, trace_id);
            } else if (code == 404) {
                callback.onFailure("服务繁忙", code, trace_id);
            } else if (code == 401) {
                // The KickoutEvent is posted before onFailure, and both carry the same app_logout
                // string.
                EventBus.getDefault().
                    post(new KickoutEvent(AppUtils.getContext().getString(R.string.app_logout)));
                callback.onFailure(AppUtils.getContext().getString(R.string.app_logout), 401, trace_id);
            } else if (code == 400) {
                callback.onFailure("验签异常", 400, trace_id);
            } else if (code == 499) {
                callback.onFailure("网络不给力", code, trace_id);
            } else {
                callback.onFailure("服务开小差，请稍后重试", code, trace_id);
            }
        } else if (e instanceof TokenTimeoutException) {
            // Code 106 marks this exception type, kept apart from the server token codes handled
            // in handleResult.
            callback.onFailure(AppUtils.getContext().getString(R.string.login_expire), 106, message);
        }
        else {
            callback.onFailure("服务开小差，请稍后重试(-2)", -2, message);
        }
        // Reached after every branch above, so a failed request is removed from RetrofitClient's
        // tracking.
        onComplete();
    }

    @Override
    public void onComplete() {
        unregister(tag);
    }

    /**
     * Called from the constructor; RetrofitClient keeps this observer under target until
     * unregister runs with the same target.
     */
    public void register(Object target) {
        RetrofitClient.addSubscription(target, this);
    }

    public void unregister(Object target) {
        RetrofitClient.removeSubscription(target, this);
    }
}
