/*
 * Retrofit declaration of the login call: a form-encoded POST to /student/login built from the
 * given field map, answered with a ResultEntity wrapping a list of UserInfoEntity as an RxJava
 * Observable.
 */
package com.velnenix.student.api;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.entity.UserInfoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    /**
     * 根据手机号，请求登录信息
     */
    @FormUrlEncoded
    @POST("/student/login")
    Observable<ResultEntity<List<UserInfoEntity>>> login(@FieldMap Map<String, String> params);
}
