/*
 * Contract for the contacts group model, covering server sync and the local Realm store. Reads
 * return Rx Observables or Realm result sets. Refresh calls return a Subscription and report
 * through a RealmMan.OnUpdateCallback. Several operations take a localOrWeb flag to choose which
 * side they act on.
 */
package com.obvifen.lib.homepage.contacts.model.interfaces;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 群组
 */

public interface IContact {
    //同步群组
    Observable<List<Group>> syncGroups();
    //获取当前群组
    Observable<Group> getGroup(String groupId, boolean isInfo, boolean localOrWeb);
    /**
     * These two return Realm result sets directly rather than wrapping them in an Observable.
     */
    RealmResults<Group> getAllGroups();
    RealmResults<Member> getAllMembers();
    //获取群组远程信息
    Subscription refreshGroupInfo(String groupId, RealmMan.OnUpdateCallback callback);
    /**
     * Like refreshGroupInfo, it returns the Subscription so the caller can cancel the work.
     */
    Subscription refreshGroup(String groupId, RealmMan.OnUpdateCallback callback);
    Observable<String> quitGroup(String groupId,boolean localOrWeb);
    //创建群组
    Observable<List<Group>> createGroup(String groupName, String teacherIds, String stuIds);

    Observable<String> delGroup(String groupId, boolean localOrWeb);

    /**
     * Same signature as ContactLocalTask.saveGroups, which it can delegate to.
     */
    void saveGroups(List<Group> groups, RealmMan.OnUpdateCallback callback);

    //邀请好友
    Observable<List<Group>> addMember(String groupId, String teacherIds, String studentIds);
    //踢人
    Observable<List<Group>> kickMember(String groupId, String teacherIds, String studentIds);

    /**
     * Results come back as a RealmList of Member objects, not a plain List.
     */
    Observable<RealmList<Member>> searchMember(String keyword);

    //设置群名
    Observable<String> setGroupName(String groupId, String groupName,boolean localOrWeb);
    //设置群状态
    Observable<String> setGroupStatus(String groupId, String status,boolean localOrWeb);
}
