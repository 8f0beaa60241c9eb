/*
 * Turns the two custom-scan requests into Observables that each deliver one parsed CustomScan or
 * an error. Both requests follow the same path: a blocking call to CustomScanRemoteTask, an HTTP
 * success check, parsing with CustomScanJsonParse into a map, a server success check on that map,
 * and then emitting the map's "content" entry followed by completion.
 */
package com.obvifen.lib.customscan.model.impl;

import android.content.Context;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.customscan.model.impl.remote.CustomScanRemoteTask;
import com.obvifen.lib.customscan.model.interfaces.ICustomScan;
import com.obvifen.lib.customscan.model.parse.CustomScanJsonParse;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CustomScanImpl implements ICustomScan {
    private Context mContext;

    private CustomScanRemoteTask mRemoteTask;

    public CustomScanImpl(Context context) {
        this.mContext = context;
        this.mRemoteTask = new CustomScanRemoteTask(context);
    }


    @Override
    public Observable<CustomScan> customScan(final CustomScan customScan) {
        // Nothing is sent until subscription, and the request then runs on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<CustomScan>() {
            @Override
            public void call(Subscriber<? super CustomScan> subscriber) {
                RespObj respObj = mRemoteTask.customScan(customScan);
                if (HttpRespStatus.isRespSuccess(respObj)) {
                    CustomScanJsonParse assessParse = new CustomScanJsonParse();
                    Map<String, Object> map = assessParse.parseCustomScan(respObj);
                    // A response can pass at the HTTP level yet still carry a server-side failure,
                    // which is reported from the parsed map.
                    if (HttpRespStatus.isServerSuccess(map)) {
                        // The parser is expected to place a CustomScan under "content"; any other
                        // type would fail this cast.
                        subscriber.onNext((CustomScan) map.get("content"));
                        subscriber.onCompleted();
                    } else {
                        RxJavaUtil.runError(subscriber, map);
                    }
                } else {
                    // Transport-level failures are reported from the raw response, because no
                    // parsing was done.
                    RxJavaUtil.runError(subscriber, respObj);
                }
            }
        });
    }

    @Override
    public Observable<CustomScan> getScanState(final CustomScan customScan) {
        // Follows the same request, parse and emit steps as customScan, but sends a state query.
        return Observable.create(new Observable.OnSubscribe<CustomScan>() {
            @Override
            public void call(Subscriber<? super CustomScan> subscriber) {
                RespObj respObj = mRemoteTask.getScanState(customScan);
                if (HttpRespStatus.isRespSuccess(respObj)) {
                    CustomScanJsonParse scanJsonParse = new CustomScanJsonParse();
                    Map<String, Object> map = scanJsonParse.parseCustomScan(respObj);
                    if (HttpRespStatus.isServerSuccess(map)) {
                        subscriber.onNext((CustomScan) map.get("content"));
                        subscriber.onCompleted();
                    } else {
                        RxJavaUtil.runError(subscriber, map);
                    }
                } else {
                    // As in customScan, an HTTP failure skips parsing and reports the raw
                    // response.
                    RxJavaUtil.runError(subscriber, respObj);
                }
            }
        });
    }
}
