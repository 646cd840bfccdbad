/*
 * Provides one shared Retrofit instance whose OkHttp client adds timestamp, trace, device and app
 * headers and a signature to each request. It also keeps a per-tag registry of Rx disposables so a
 * caller can cancel its requests together. createClient adds signRequest first, then com.b.a.a_2,
 * then body logging in debug or beta builds; interceptors run in that order, so logging sees the
 * added headers. The three subscription methods are static, synchronized on the class, and share
 * the singleton's map.
 */
package com.velnenix.common.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.RequestSigner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Keyed by caller-chosen tag objects, compared with equals and hashCode; each tag owns a list
     * of disposables.
     */
    private HashMap<Object, List<Disposable>> subscriptions = new HashMap<>();

    private Retrofit retrofit;

    /**
     * Sends errors that have no subscriber left to ignoreError instead of RxJava's default
     * handler, which passes them to the thread's uncaught exception handler. The catch covers
     * setErrorHandler throwing when the plugins are locked down.
     */
    private void initErrorHandler() {
        try {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(throwable -> ignoreError(throwable));
        } catch (Exception e) {
        }
    }

    // Errors reaching the global Rx error handler are swallowed
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * The holder class is initialised by the JVM once, on the first call, so the instance is
     * created lazily and only once.
     */
    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public synchronized OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> intercept(chain))
                .addInterceptor(new com.b.a.a_2(AppUtils.getContext()));


        if (AppUtils.isDebug() || AppUtils.isBeta()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        // Runs on every createClient call, and each call installs an equivalent handler.
        initErrorHandler();
        return builder.build();
    }


    private Response intercept(Interceptor.Chain chain) throws IOException {
        return signRequest(chain);
    }

    /**
     * Because chain.proceed runs inside this synchronized method, the lock is held until the
     * response arrives, so calls through this client are sent one at a time.
     */
    private synchronized Response signRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // One trace ID and one timestamp per request, used both as headers and in the signature,
        // so the two always match.
        String trace = DensityUtil.generateTraceId();
        long timestamp = AppUtils.getServerTime();
        Request.Builder newBuilder = request.newBuilder();
        String url = request.url().url().toString();
        newBuilder.method(request.method(), request.body());
        newBuilder.url(url);
        newBuilder.addHeader("timestamp", timestamp + "");
        newBuilder.addHeader("trace-id", trace);
        newBuilder.addHeader("channel", AppUtils.getChannel());
        newBuilder.addHeader("device-id", DensityUtil.getDeviceId());
        newBuilder.addHeader("terminal", AppUtils.getPlatformCode());
        newBuilder.addHeader("terminal-role", AppUtils.getTerminalRole());
        newBuilder.addHeader("env-type", AppUtils.getClientType());
        newBuilder.addHeader("version-code", String.valueOf(AppUtils.getVersionCode()));
        // Signed over the original request, before these headers are added, with the same trace
        // and timestamp sent above.
        newBuilder.addHeader("sign", RequestSigner.sign(request, AppUtils.getAppSecret(), trace, timestamp));
        if (PrefsManager.getInstance().isLoggedIn()) {
            newBuilder.addHeader("Authorization", "Bearer " + PrefsManager.getInstance().getToken());
        }
        // A failed lookup, or a null ID that addHeader rejects by throwing, is printed and the
        // request goes on without this header.
        try {
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            newBuilder.addHeader("anonymous-id", anonymousId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(newBuilder.build());
    }

    private static class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    /**
     * The first call builds and caches the instance, reading the base URL once, so later base URL
     * changes are not seen.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            Gson gson = new GsonBuilder().create();
            retrofit = new Retrofit.Builder()
                    .client(createClient())
                    .baseUrl(AppUtils.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }


    public static synchronized void addSubscription(Object tag, Disposable subscription) {
        HashMap<Object, List<Disposable>> subscriptions = getInstance().subscriptions;
        List<Disposable> subscriptionList = subscriptions.get(tag);
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
            subscriptions.put(tag, subscriptionList);
        }
        subscriptionList.add(subscription);
    }

    /**
     * An unknown tag gets an empty list registered, and the removal then does nothing.
     */
    public static synchronized void removeSubscription(Object tag, Disposable subscription) {
        HashMap<Object, List<Disposable>> subscriptions = getInstance().subscriptions;
        List<Disposable> subscriptionList = subscriptions.get(tag);
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
            subscriptions.put(tag, subscriptionList);
        }
        subscriptionList.remove(subscription);
    }

    /**
     * Disposes each live disposable of the tag and empties its list but keeps the key. An unknown
     * tag returns at once, and an exception is logged rather than thrown.
     */
    public static synchronized void cancelSubscriptions(Object tag) {
        try {
            List<Disposable> list = getInstance().subscriptions.get(tag);
            if (list == null) {
                return;
            }
            for (Disposable disposable : list) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            list.clear();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

}
