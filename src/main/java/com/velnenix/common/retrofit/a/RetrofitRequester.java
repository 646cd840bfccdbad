package com.velnenix.common.retrofit.a;

import android.annotation.SuppressLint;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.b.TokenExpiredPredicate;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.common.retrofit.callback.ApiObserver;

import io.reactivex.k;

/**
 * The tag is passed to every ApiObserver this class creates.
 */
public class RetrofitRequester {

    private Object tag;

    public RetrofitRequester(Object tag) {
        this.tag = tag;
    }

    /**
     * With retry(1, predicate), the call is resubscribed at most once, and only if the predicate
     * returns true. Other errors go straight to the observer.
     */
    @SuppressLint("CheckResult")
    protected <T> void subscribeWithRetry(k<ResultEntity<T>> call, ApiCallback<T> api) {
        call.subscribeOn(io.reactivex.e.a_2.b())
                .unsubscribeOn(io.reactivex.e.a_2.b())
                .observeOn(io.reactivex.a.b.a_2.a())
                //错误码102002时校正服务器时间并重试一次
                .retry(1, new TokenExpiredPredicate())
                .subscribeWith(new ApiObserver<>(tag, api));
    }

}
