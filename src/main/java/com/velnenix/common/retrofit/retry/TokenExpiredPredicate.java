/*
 * Decides whether a failed request gets retried. Only a Retrofit HttpException whose error body
 * parses as a ResultEntity with error code 102002 qualifies, and then the body's server time is
 * stored before returning true.
 */
package com.velnenix.common.retrofit.retry;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;

import io.reactivex.functions.Predicate;

import retrofit2.HttpException;

public class TokenExpiredPredicate implements Predicate {
    @Override
    public boolean test(Object throwable) throws Exception {
        // RxJava's retry passes a Throwable here; the cast is needed because the raw Predicate
        // takes Object.
        return isTokenExpired((Throwable) throwable);
    }

    public boolean isTokenExpired(Throwable throwable) throws Exception {

        try {
            if (throwable instanceof HttpException) {
                retrofit2.Response response = ((HttpException) throwable).response();
                if (response != null && response.errorBody() != null) {
                    // peek() reads the error body without consuming it, so ApiObserver can still read it.
                    ResultEntity entity = CommonUtils.fromJson(response.errorBody().source().peek().readUtf8(),
                            new com.google.gson.reflect.TypeToken<ResultEntity>() {
                            }.getType());
                    if (entity != null && entity.getErrorCode() == 102002) {
                        // Stored first so signRequest stamps and signs the retried request with
                        // the corrected time.
                        AppUtils.setServerTime(entity.getServerTime());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
