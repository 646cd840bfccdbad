/*
 * Runs API observables for one tag. The call and its unsubscription happen on the IO scheduler,
 * and results arrive on the Android main thread. An error accepted by TokenExpiredPredicate
 * triggers one resubscription, and the outcome goes to an ApiObserver built from the tag and the
 * callback.
 */
package com.velnenix.common.retrofit.request;

import android.annotation.SuppressLint;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.retry.TokenExpiredPredicate;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.common.retrofit.callback.ApiObserver;

import io.reactivex.Observable;

public class RetrofitRequester {

    private Object tag;

    public RetrofitRequester(Object tag) {
        this.tag = tag;
    }

    /**
     * The returned observer is dropped, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    protected <T> void subscribeWithRetry(Observable<ResultEntity<T>> call, ApiCallback<T> api) {
        call.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                //错误码102002时校正服务器时间并重试一次
                .retry(1, new TokenExpiredPredicate())
                .subscribeWith(new ApiObserver<>(tag, api));
    }

}
