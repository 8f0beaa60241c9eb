/*
 * Builds two APIService instances that share one OkHttp configuration but target different base
 * URLs from AppConfigs. That configuration sets 10-second read and connect timeouts and logs HTTP
 * traffic through LogUtils. Both use StringConverterFactory and the RxJava2 call adapter, so
 * Observable<String> methods get the body as text. getInstance constructs a new client on each
 * call, rebuilding both Retrofit objects.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.oldnetwork.covert.StringConverterFactory;
import com.ixnevel.corelib.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitClient {

    private APIService service;
    private APIService service2;

    public static RetrofitClient getInstance() {
        return new RetrofitClient();
    }

    private RetrofitClient() {
        OkHttpClient.Builder mBuilder = new OkHttpClient().newBuilder();
        mBuilder.readTimeout(10, TimeUnit.SECONDS);
        mBuilder.connectTimeout(10, TimeUnit.SECONDS);
        mBuilder.addInterceptor(buildHttpLoggingInterceptor());

        // Calling build on the shared builder twice gives each Retrofit instance its own
        // OkHttpClient with identical settings.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfigs.NATIVE_URL)
                .client(mBuilder.build())
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        Retrofit retrofit2 = new Retrofit.Builder().baseUrl(AppConfigs.NATIVE_URL2)
                .client(mBuilder.build())
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Each proxy builds requests against its own Retrofit instance's base URL.
        service = retrofit.create(APIService.class);
        service2 = retrofit2.create(APIService.class);
    }

    private Interceptor buildHttpLoggingInterceptor() {
        HttpLoggingInterceptor mLogging = new HttpLoggingInterceptor(
                message -> LogUtils.debug("RetrofitClient", message));
        return mLogging;
    }

    public APIService getAPIService() {
        return service;
    }

    public APIService getAPIService2() {
        return service2;
    }

    static class ApiHolder {

        private static RetrofitClient client = new RetrofitClient();
    }
}
