/*
 * Keeps the locally stored TeachFunc records in Realm. getFunc queries every stored row. saveFunc
 * first clears the TeachFunc table and writes the new list only after that clean reports success,
 * so old and new entries are not mixed.
 */
package com.obvifen.lib.homepage.teach.model.impl.local;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.teach.model.TeachFunc;

import io.realm.RealmResults;

import java.util.List;

/**
 * Realm数据库读写。
 */

public class TeachLocalTask {

    public RealmResults<TeachFunc> getFunc() {
        return RealmMan.getRealm()
                .where(TeachFunc.class)
                .findAll();
    }

    public void saveFunc(final List<TeachFunc> list, final RealmMan.OnUpdateCallback callback) {
        RealmMan.clean(new RealmMan.OnUpdateCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // When ListUtil.checkNull flags the list, the table stays cleared and the caller's
                // callback still gets onSuccess.
                if (!ListUtil.checkNull(list)) {
                    RealmMan.save(list, callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        }, TeachFunc.class);
    }

}
