/*
 * Declares the my-zone model: reading one's own stored user, looking up a contact by id with a
 * callback, and changing the avatar through an observable.
 */
package com.obvifen.lib.homepage.myzone.model.interfaces;

import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.user.login.model.User;

import rx.Observable;

public interface IMyZone {
    User getMyInfo();

    void getInfoById(String id, DataTransactionListener dataTransactionListener);

    Observable<Object> updateAvatar(String img, ProgressListener progressListener);

}
