/*
 * Exposes the mock exam HTTP calls as RxJava Observables from one lazily created Retrofit service
 * with AppConfigs.NATIVE_URL as its base. Each public method sends the request on the io scheduler
 * and delivers the result on the Android main thread, so observers can update views directly.
 * Through Retrofit's RxJava adapter, no request is sent until the Observable is subscribed, and
 * each subscription sends a new one.
 */
package com.ixnevel.mockexam.core.network;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.oldnetwork.covert.StringConverterFactory;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.mockexam.entity.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 模拟考试的接口：布置的考试、试卷、分段提交答案。结果在主线程交出
 */
public class MoldTestRSManager {

    interface Service {
        @GET("mockexam/publishList")
        Observable<BaseEntity<List<PublishEntity>>> getPublishList(@Query("access_token") String accessToken);

        @GET("mockexam/testPaper")
        Observable<BaseEntity<List<TestPaperEntity>>> getTestPaper(@Query("access_token") String accessToken,
                @Query("task_id") String taskId);

        /**
         * A form-encoded POST: task values go in the query string and each answers entry becomes a
         * form field. Retrofit rejects a null map or a null key or value in it.
         */
        @FormUrlEncoded
        @POST("mockexam/startTestTask")
        Observable<BaseEntity<String>> startTestTask(@Query("access_token") String accessToken,
                @Query("task_id") String taskId, @Query("time") String time, @Query("completed") String completed,
                @FieldMap Map<String, String> answers);
    }

    private static MoldTestRSManager instance;
    private final Service service;

    private MoldTestRSManager() {
        service = new Retrofit.Builder().baseUrl(AppConfigs.NATIVE_URL)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Service.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one Retrofit service.
     */
    public static synchronized MoldTestRSManager getInstance() {
        if (instance == null) {
            instance = new MoldTestRSManager();
        }
        return instance;
    }

    public Observable<BaseEntity<List<PublishEntity>>> getPublishList(String accessToken) {
        // The same scheduler pair is applied in all three wrappers.
        return service.getPublishList(accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseEntity<List<TestPaperEntity>>> getTestPaper(String accessToken, String taskId) {
        return service.getTestPaper(accessToken, taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交一段答案：time 为剩余秒数，completed 为 "1" 时表示交卷（最后一题），否则为 "-1"
     */
    public Observable<BaseEntity<String>> startTestTask(String accessToken, String taskId, String time,
            String completed, Map<String, String> answers) {
        return service.startTestTask(accessToken, taskId, time, completed, answers)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
