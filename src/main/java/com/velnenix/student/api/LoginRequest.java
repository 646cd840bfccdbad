/*
 * Wraps LoginApi: login puts the number under the form key "mobile" and hands the Observable to
 * the inherited subscribeWithRetry, which reports the outcome to the ApiCallback.
 */
package com.velnenix.student.api;

import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.retrofit.RetrofitClient;
import com.velnenix.common.retrofit.request.RetrofitRequester;
import com.velnenix.common.retrofit.callback.ApiCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginRequest extends RetrofitRequester {
    /**
     * One proxy per LoginRequest, built from the shared Retrofit instance when the object is
     * constructed.
     */
    private LoginApi api = RetrofitClient.getInstance().getRetrofit().create(LoginApi.class);

    public LoginRequest(Object tagObject) {
        super(tagObject);
    }

    /**
     * 请求登录
     */
    public void login(String mobile, ApiCallback<List<UserInfoEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        subscribeWithRetry(api.login(params), callback);
    }
}
