/*
 * Model contract for the teaching home page: syncFunc fetches the function list remotely, getFunc
 * and saveFunc read and replace the local Realm copy, and hasHomeworkUnread reports homework
 * status.
 */
package com.obvifen.lib.homepage.teach.model.interfaces;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.teach.model.TeachFunc;

import io.realm.RealmResults;

import java.util.List;

import rx.Observable;

/**
 * 首页-教学
 */
public interface ITeach {

    Observable<List<TeachFunc>> syncFunc();

    RealmResults<TeachFunc> getFunc();

    /**
     * Realm写入
     */
    void saveFunc(List<TeachFunc> list, RealmMan.OnUpdateCallback callback);

    /**
     * 用户作业是否更新状态
     */
    Observable<Boolean> hasHomeworkUnread();
}
