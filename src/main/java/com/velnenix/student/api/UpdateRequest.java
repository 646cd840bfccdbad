/*
 * checkUpdate fetches the version-update result through UpdateApi and passes the Observable to the
 * inherited subscribeWithRetry, which reports to the callback; the tag object only goes to the
 * superclass.
 */
package com.velnenix.student.api;

import com.velnenix.common.retrofit.RetrofitClient;
import com.velnenix.common.retrofit.request.RetrofitRequester;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.student.entity.UpdateEntity;

public class UpdateRequest extends RetrofitRequester {

    private UpdateApi api = RetrofitClient.getInstance().getRetrofit().create(UpdateApi.class);

    public UpdateRequest(Object tagObject) {
        super(tagObject);
    }

    public void checkUpdate(ApiCallback<UpdateEntity> callback) {
        subscribeWithRetry(api.checkUpdate(), callback);
    }
}
