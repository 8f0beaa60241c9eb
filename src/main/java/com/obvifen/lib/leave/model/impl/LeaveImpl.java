/*
 * Turns the blocking calls of LeaveRemoteTask into RxJava Observables for the leave screens. Each
 * Observable does its request only when subscribed. The request runs on whichever thread the
 * subscriber's scheduler provides. Every method runs the same two-stage check. A transport failure
 * from HttpRespStatus.isRespSuccess goes straight to RxJavaUtil.runError. Otherwise the body is
 * parsed with LeaveJsonParse and the server status is checked, so one value is emitted and
 * completed or the parsed map is passed to runError. List methods read "list" from parse(), while
 * save and update read "content" from parseLeave().
 */
package com.obvifen.lib.leave.model.impl;

import android.content.Context;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.remote.LeaveRemoteTask;
import com.obvifen.lib.leave.model.interfaces.ILeave;
import com.obvifen.lib.leave.model.parse.LeaveJsonParse;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Implements ILeave on top of one LeaveRemoteTask. It holds no cached data, so every subscription
 * hits the network again.
 */
public class LeaveImpl implements ILeave {

    /**
     * Kept only to ask DeviceUtil whether the device is a tablet at request time.
     */
    private Context mContext;
    private LeaveRemoteTask mRemoteTask;

    public LeaveImpl(Context context) {
        mContext = context;
        mRemoteTask = new LeaveRemoteTask(context);
    }

    /**
     * The status value is passed through as the remote task's taskType. For example, syncLeave(2,
     * 1, 20) requests page 1 of 20 items filtered to lpState "00A,00R", status 1 filters to "00B",
     * and any other value sends no state filter.
     */
    @Override
    public Observable<List<Leave>> syncLeave(final int status, final int pageIndex, final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<List<Leave>>() {
            @Override
            public void call(Subscriber<? super List<Leave>> subscriber) {
                // The tablet check is repeated on every subscription rather than stored, and it
                // decides the deviceType parameter.
                RespObj respObj = mRemoteTask.getLeaveList(DeviceUtil.isTablet(mContext), status, pageIndex, pageSize);
                // The early return stops parsing of a body that did not arrive successfully, so
                // the subscriber gets exactly one error and no onNext.
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }

                LeaveJsonParse leaveJsonParse = new LeaveJsonParse();
                // parse() catches its own exceptions and returns whatever keys it filled, so the
                // server-status check below decides the outcome.
                Map<String, Object> map = leaveJsonParse.parse(respObj);
                if (HttpRespStatus.isServerSuccess(map)) {
                    // The "list" value is a RealmList built by Gson, emitted as a plain List.
                    List<Leave> leaveList = (List<Leave>) map.get("list");
                    subscriber.onNext(leaveList);
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, map);
                }
            }
        });
    }


    /**
     * Same flow as syncLeave but through the search request, which always asks for all three state
     * codes and adds the keyword only when it is non-empty.
     */
    @Override
    public Observable<List<Leave>> searchLeaveList(final Leave conditions, final String keyword, final int pageIndex,
                                                   final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<List<Leave>>() {
            @Override
            public void call(Subscriber<? super List<Leave>> subscriber) {
                RespObj respObj = mRemoteTask.searchLeaveList(DeviceUtil.isTablet(mContext), conditions, keyword,
                        pageIndex, pageSize);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }

                LeaveJsonParse leaveJsonParse = new LeaveJsonParse();
                Map<String, Object> map = leaveJsonParse.parse(respObj);
                if (HttpRespStatus.isServerSuccess(map)) {
                    List<Leave> leaveList = (List<Leave>) map.get("list");
                    subscriber.onNext(leaveList);
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, map);
                }
            }
        });
    }


    /**
     * Emits the Leave the server returns in "content", not the instance that was passed in.
     */
    @Override
    public Observable<Leave> saveLeave(final Leave leave) {
        return Observable.create(new Observable.OnSubscribe<Leave>() {
            @Override
            public void call(Subscriber<? super Leave> subscriber) {
                RespObj respObj = mRemoteTask.saveLeave(leave);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }

                LeaveJsonParse unitJsonParse = new LeaveJsonParse();
                Map<String, Object> map = unitJsonParse.parseLeave(respObj);
                if (HttpRespStatus.isServerSuccess(map)) {
                    // If the server reports success but the response has no usable content,
                    // parseLeave leaves out "content" and null is emitted here.
                    subscriber.onNext((Leave) map.get("content"));
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, map);
                }
            }
        });
    }

    /**
     * The parameter is a Leave despite its name, and its lpId picks the URL path of the update.
     */
    @Override
    public Observable<Leave> updateLeave(final Leave category) {
        return Observable.create(new Observable.OnSubscribe<Leave>() {
            @Override
            public void call(Subscriber<? super Leave> subscriber) {
                RespObj respObj = mRemoteTask.updateLeave(category);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }

                LeaveJsonParse unitJsonParse = new LeaveJsonParse();
                Map<String, Object> map = unitJsonParse.parseLeave(respObj);
                if (HttpRespStatus.isServerSuccess(map)) {
                    subscriber.onNext((Leave) map.get("content"));
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, map);
                }
            }
        });
    }
}
