/*
 * Builds the two step-data requests as deferred Observables. On subscription, each one posts the
 * student id and its own keys to one endpoint, checks the transport result, parses the body with
 * StepHistoryJsonParse, and then checks the server status in the parsed map. On either failure the
 * subscriber gets an error through RxJavaUtil.runError and nothing else. On success it gets the
 * parsed list once, then completion. The request runs on whatever thread subscribes.
 */
package com.obvifen.lib.homepage.podemeter.model.impl;

import android.content.Context;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.homepage.podemeter.model.OneDayChart;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.homepage.podemeter.model.parse.StepHistoryJsonParse;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class StepHistoryRemoteTask extends RemoteDataSource {
    private static final String TAG = StepHistoryRemoteTask.class.getSimpleName();

    public StepHistoryRemoteTask(Context context) {
        super(context);
    }

    /**
     * lastTime is sent unchanged with a fixed pageSize of 20, so each call asks for one page of
     * history.
     */
    public Observable<List<OneDayStep>> postStepHistory(final long lastTime, final String stuUserId) {
        return Observable.create(new Observable.OnSubscribe<List<OneDayStep>>() {
            @Override
            public void call(Subscriber<? super List<OneDayStep>> subscriber) {
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                String api = LibCommonUtil.getCurrentMethodName(TAG);
                // 添加Key类型键值对
                params.put("lastTime", lastTime);
                params.put("pageSize", 20);
                params.put("stuUserId", stuUserId);
                RespObj respObj = post("/sportStep/getHistory", params, 2, api, 0, null);
                // The transport-level check comes first, and the return stops the method so that
                // onNext and onCompleted are not also called after the error.
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }
                StepHistoryJsonParse parse = new StepHistoryJsonParse();
                Map<String, Object> data = parse.parseHistoryList(respObj);
                // The second check reads the status the parser put in the map, so a well-formed
                // reply that carries a server error still ends in onError.
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber, data);
                    return;
                }
                // The parser stores a List<OneDayStep> under "list", which is what lets this
                // unchecked cast hold.
                List<OneDayStep> offset = (List<OneDayStep>) data.get("list");
                subscriber.onNext(offset);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<OneDayChart>> postChartData(final String searchKey, final String stuUserId) {
        return Observable.create(new Observable.OnSubscribe<List<OneDayChart>>() {
            @Override
            public void call(Subscriber<? super List<OneDayChart>> subscriber) {
                Map<Object, Object> params = LibCommonUtil.getBaseParams();
                String api = LibCommonUtil.getCurrentMethodName(TAG);
                // Today's date in yyyy-MM-dd form is taken when the request runs, not when the
                // Observable is created, so a resubscription after midnight sends the new date.
                String dateNow = DateTimeUtil.getNowTime("yyyy-MM-dd");
                // 添加Key类型键值对
                params.put("now", dateNow);
                params.put("searchKey", searchKey);
                params.put("stuUserId", stuUserId);
                RespObj respObj = post("/sportStep/getChartData", params, 2, api, 0, null);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }
                StepHistoryJsonParse parse = new StepHistoryJsonParse();
                Map<String, Object> data = parse.parseChartList(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber, data);
                    return;
                }
                List<OneDayChart> offset = (List<OneDayChart>) data.get("list");
                subscriber.onNext(offset);
                subscriber.onCompleted();
            }
        });
    }
}
