/*
 * Contract for the leave model. It lists, searches, creates and updates leave records, and each
 * operation is returned as an RxJava Observable.
 */
package com.obvifen.lib.leave.model.interfaces;

import com.obvifen.lib.leave.model.Leave;

import java.util.List;

import rx.Observable;

public interface ILeave {

    Observable<List<Leave>> syncLeave(int status, int pageIndex, int pageSize);

    Observable<List<Leave>> searchLeaveList(Leave conditions, String keyword, int pageIndex, int pageSize);

    Observable<Leave> saveLeave(Leave leave);

    Observable<Leave> updateLeave(Leave leave);

}
