/*
 * GET of public/version-update; with no leading slash, Retrofit resolves it against the base URL's
 * path.
 */
package com.velnenix.student.api;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.student.entity.UpdateEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface UpdateApi {

    @GET("public/version-update")
    Observable<ResultEntity<UpdateEntity>> checkUpdate();
}
