// Stand-in for com.b.a.a_2, an OkHttp interceptor of an unidentified library (shrunk name) that
// RetrofitClient adds to every client. It passes each request on unchanged.
package com.b.a;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class a_2 implements Interceptor {

    public a_2(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
