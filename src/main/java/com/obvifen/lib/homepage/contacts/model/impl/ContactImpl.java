/*
 * Combines a remote task that sends group and member requests to the server with a local task that
 * reads and writes Realm storage, for the contacts groups feature. Most server operations are
 * RxJava Observables. Their OnSubscribe makes a blocking request, checks the transport with
 * isRespSuccess, parses the body, and checks the server result with isServerSuccess. It then emits
 * a value, or passes the failing object to RxJavaUtil.runError. Changes to members chain into a
 * fresh fetch of the group and its member list. Methods with a fromLocal flag skip the server and
 * delegate to the local task. The refresh methods subscribe internally and persist what they
 * receive.
 */
package com.obvifen.lib.homepage.contacts.model.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.impl.local.ContactLocalTask;
import com.obvifen.lib.homepage.contacts.model.impl.remote.ContactRemoteTask;
import com.obvifen.lib.homepage.contacts.model.interfaces.IContact;
import com.obvifen.lib.homepage.contacts.model.parse.GroupJsonParse;
import com.obvifen.lib.util.RxJavaUtil;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class ContactImpl implements IContact{
    private static final String TAG = ContactImpl.class.getSimpleName();
    private ContactRemoteTask mRemoteTask;
    private ContactLocalTask mLocalTask;
    /**
     * Batch size for member requests: at most this many group ids are joined into one
     * getMembersList call. For example, 23 groups cost three requests, with 10, 10 and 3 ids.
     */
    private int LIMIT_GROUP_ID_ARRAY_MAX = 10;

    /**
     * Both tasks are built from the same context and are never replaced, so every method on this
     * instance shares them.
     */
    public ContactImpl(Context context){
        mLocalTask = new ContactLocalTask(context);
        mRemoteTask = new ContactRemoteTask(context);
    }

    /**
     * 同步的步骤
     * 1.先同步获取配置信息并保存
     * 2.获取最新的群列表
     * 3.对群设置成员
     */
    @Override
    public Observable<List<Group>> syncGroups() {
        // The config step fills this map and the final setMembers step reads it. That works only
        // because the config step emits after both puts, so the later flatMap sees a filled map.
        // It is created per syncGroups call, but every subscription to the returned Observable
        // writes into this same map.
        final Map<String ,JsonObject> configMap = new HashMap<>();
        Observable.OnSubscribe<Map<String,Object>> config = new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {
                final RespObj configRespObj = mRemoteTask.syncConfig();
                // Two kinds of failure are told apart: isRespSuccess checks the transport
                // response, and isServerSuccess later checks the status the server reported in the
                // parsed body.
                if(!HttpRespStatus.isRespSuccess(configRespObj)){
                    RxJavaUtil.runError(subscriber,configRespObj);
                    return;
                }
                GroupJsonParse parser = new GroupJsonParse();
                final Map<String,Object> configData = parser.config(configRespObj);
                if(!HttpRespStatus.isServerSuccess(configData)){
                    RxJavaUtil.runError(subscriber,configData);
                    return;
                }
                // Both values are cast to JsonObject. A missing key stores null, and setMembers
                // then passes that null on to setGroupCfg and memberList.
                configMap.put("group",(JsonObject) configData.get("group"));
                configMap.put("contact",(JsonObject)configData.get("contact"));
                // The config is saved locally before the group list is requested, so it stays
                // saved even if the later steps fail.
                mLocalTask.saveConfig(configData);
                subscriber.onNext(configData);
            }
        };

        // The steps run strictly in order: config, then the remote group list, then members for
        // all groups. An error in any step ends the chain, and the later steps do not run. The map
        // emitted by the config step is ignored by the next step.
        return Observable.create(config).flatMap(new Func1<Map<String, Object>, Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call(Map<String, Object> map) {
                return getGroupsFromRemote();
            }
        }).flatMap(new Func1<List<Group>, Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call(List<Group> groups) {
                // Passes the config captured earlier, so each group receives the group config and
                // member parsing receives the contact config.
                return ContactImpl.this.setMembers(groups, configMap);
            }
        });
    }
    /**
     * With fromLocal the server is not contacted and the group is removed only from local storage.
     * Otherwise the group is deleted on the server, and its id is emitted and the stream completes
     * once the server confirms.
     */
    @Override
    public Observable<String> delGroup(final String groupId, boolean fromLocal) {
        if(fromLocal) {
            return mLocalTask.delGroup(groupId);
        }
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj respObj = mRemoteTask.delGroup(groupId);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                // shortMessage is an instance method, so a parser object is created even though
                // the status checks are static.
                HttpRespStatus parser = new HttpRespStatus();
                Map<String, Object> data = parser.shortMessage(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(groupId);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Locally, quitting is handled exactly like deleting: the group is removed through
     * mLocalTask.delGroup. Remotely, quitGroup is called instead of delGroup, and the same success
     * checks follow.
     */
    @Override
    public Observable<String> quitGroup(final String groupId, boolean fromLocal) {
        if(fromLocal) {
            return mLocalTask.delGroup(groupId);
        }
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj respObj = mRemoteTask.quitGroup(groupId);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                HttpRespStatus parser = new HttpRespStatus();
                Map<String, Object> data = parser.shortMessage(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(groupId);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Creates the group on the server and parses the created group from the response. It then
     * fetches that group's members with no config map and emits them as a one-element list.
     */
    @Override
    public Observable<List<Group>> createGroup(final String groupName, final String teacherIds, final String stuIds) {
        Observable.OnSubscribe<Group> groupOnSubscribe = new Observable.OnSubscribe<Group>() {
            @Override
            public void call(Subscriber<? super Group> subscriber) {
                RespObj respObj = mRemoteTask.createGroup(groupName, teacherIds, stuIds);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                GroupJsonParse parser = new GroupJsonParse();
                Map<String, Object> data = parser.group(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                // A successful server status without a parsed group is still treated as an error,
                // and the data map is handed to runError.
                Group group = (Group) data.get("content");
                if (group == null) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(group);
            }
        };

        return Observable.create(groupOnSubscribe).flatMap(new Func1<Group, Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call(Group group) {
                // Passing null for the config means setGroupCfg is skipped and the contact config
                // given to memberList stays null.
                return setMembers(group, null);
            }
        });
    }

    @Override
    public RealmResults<Member> getAllMembers() {
        return mLocalTask.getAllMembers();
    }

    /**
     * The local branch reads the group when getGroup is called, not when the Observable is
     * subscribed, because Observable.just takes an already computed value. isAsync is used only by
     * that local read.
     */
    @Override
    public Observable<Group> getGroup(final String groupId, boolean fromLocal, boolean isAsync) {
        if(fromLocal) {
            return Observable.just(mLocalTask.getGroup(groupId,isAsync));
        }
        return Observable.create(new Observable.OnSubscribe<Group>() {
            @Override
            public void call(Subscriber<? super Group> subscriber) {
                // The remote branch fetches the group on each subscription and emits the parsed
                // group, or an error if the content is absent.
                RespObj respObj = mRemoteTask.getGroupInfo(groupId);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                GroupJsonParse parser = new GroupJsonParse();
                Map<String, Object> data = parser.group(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                Group group = (Group)data.get("content");
                if (group == null) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(group);
            }
        });
    }

    @Override
    public RealmResults<Group> getAllGroups() {
        return mLocalTask.getGroups();
    }

    /**
     * The OnSubscribe only adds the members on the server and emits the group id. updateGroups
     * then refetches that group and its members, so the caller receives the group as it is after
     * the change.
     */
    @Override
    public Observable<List<Group>> addMember(final String groupId, final String teacherIds, final String stuIds) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj respObj = mRemoteTask.addMember(groupId, teacherIds, stuIds);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                HttpRespStatus parser = new HttpRespStatus();
                Map<String, Object> data = parser.shortMessage(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(groupId);
            }
        };
        return updateGroups(onSubscribe);
    }

    /**
     * Mirrors addMember, but removes the given teacher and student ids on the server before the
     * group and its members are refetched.
     */
    @Override
    public Observable<List<Group>> kickMember(final String groupId, final String teacherIds, final String stuIds) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj respObj = mRemoteTask.kickMember(groupId, teacherIds, stuIds);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                HttpRespStatus parser = new HttpRespStatus();
                Map<String, Object> data = parser.shortMessage(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(groupId);
            }
        };
        return updateGroups(onSubscribe);
    }

    /**
     * The search runs on the server, not in local storage. The matches come from the "list" entry
     * of the parsed member response, cast to a RealmList.
     */
    @Override
    public Observable<RealmList<Member>> searchMember(final String keyword) {
        return Observable.create(new Observable.OnSubscribe<RealmList<Member>>() {
            @Override
            public void call(Subscriber<? super RealmList<Member>> subscriber) {
                RespObj respObj = mRemoteTask.searchMember(keyword);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                GroupJsonParse parser = new GroupJsonParse();
                Map<String, Object> data = parser.members(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext((RealmList<Member>) data.get("list"));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * With fromLocal only the stored name changes. Otherwise the name is set on the server, and
     * the id is emitted as confirmation. The caller must save the name locally itself if it wants
     * the local copy to match.
     */
    @Override
    public Observable<String> setGroupName(final String id, final String newName, boolean fromLocal) {
        if(fromLocal) {
            return mLocalTask.saveGroupName(id, newName);
        }
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj respObj = mRemoteTask.setGroupName(id, newName);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                HttpRespStatus parser = new HttpRespStatus();
                Map<String, Object> data = parser.shortMessage(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(id);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same pattern as setGroupName: a local save, or a server update that emits the id when both
     * checks pass.
     */
    @Override
    public Observable<String> setGroupStatus(final String id, final String status, boolean fromLocal) {
        if(fromLocal) {
            return mLocalTask.saveGroupStatus(id, status);
        }
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj respObj = mRemoteTask.setGroupStatus(id, status);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber,respObj);
                    return;
                }
                HttpRespStatus parser = new HttpRespStatus();
                Map<String, Object> data = parser.shortMessage(respObj);
                if (!HttpRespStatus.isServerSuccess(data)) {
                    RxJavaUtil.runError(subscriber,data);
                    return;
                }
                subscriber.onNext(id);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Fetches the group from the server, without its members, and hands it to the local task,
     * which reports through the callback. Errors are only written to the log. The returned
     * Subscription lets the caller cancel the request.
     */
    @Override
    public Subscription refreshGroupInfo(String id,final RealmMan.OnUpdateCallback callback) {
        return RxJavaUtil.run(getGroup(id,false,false), new Subscriber<Group>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard(TAG, e.getMessage() );
            }

            @Override
            public void onNext(Group group) {
                mLocalTask.updateGroupInfo(group,callback);
            }
        });
    }

    @Override
    public Subscription refreshGroup(final String id,final RealmMan.OnUpdateCallback callback) {
        // This source performs no server change and only emits the id. As a result, updateGroups
        // just refetches the group and its members, and onNext then stores them through
        // saveGroups.
        return RxJavaUtil.run(updateGroups(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(id);
            }
        }), new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard(TAG, e.getMessage() );
            }

            @Override
            public void onNext(List<Group> groups) {
                saveGroups(groups,callback);
            }
        });
    }

    /**
     * Logs under a fixed tag, then lets the local task write the groups and report through the
     * callback.
     */
    @Override
    public void saveGroups(List<Group> groups,RealmMan.OnUpdateCallback callback) {
        LogMan.writeToSdCard("HomePresenterImpl","saveGroups");
            mLocalTask.saveGroups(groups,callback);
    }

    /**
     * 对群进行设置成员
     * 1.遍历群列表
     * 2.成员列表最多规定数目的群合并成一组进行成员获取
     * @param group     群
     * @param configMap 群和成员的配置
     */
    private Observable<List<Group>> setMembers(final Group group, final Map<String,JsonObject> configMap) {
        // Wraps the single group in a list so the batching overload below does all the work. The
        // emitted list therefore holds just this group.
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        return setMembers(groups,configMap);
    }

     /**
      * Fills in the member list of each given group, requesting members in batches of
      * LIMIT_GROUP_ID_ARRAY_MAX ids. When a config map is given, each group also receives the
      * group config. An empty list makes no request and emits the empty list at once.
      */
     private Observable<List<Group>> setMembers(final List<Group> groups,final Map<String,JsonObject> configMap) {
        Observable<List<Group>> membersObservable = Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                GroupJsonParse parser = new GroupJsonParse();
                Map<String, Object> data ;
                List<Group> tempGroups = new ArrayList<>();
                RespObj respObj;
                StringBuilder sb = new StringBuilder();
                int count = 0;
                JsonObject contactJson = null;
                Group tempGroup;
                // Trace with 12 groups: count reaches 10 at index 9, so the first ten ids go out
                // in one request. After the reset, the last index, 11, sends the remaining two
                // ids.
                for (int i = 0 ;i < groups.size() ;i++) {
                    tempGroup = groups.get(i);
                    count ++;
                    tempGroups.add(tempGroup);
                    // Each id is followed by a comma, and the trailing comma is removed just
                    // before the request, so the server receives a value such as "a,b,c".
                    sb.append(tempGroup.getId() + ",");
                    //满足条件时或者最后一个时发起请求
                    if(count == LIMIT_GROUP_ID_ARRAY_MAX || i == groups.size() -1) {
                        //去掉最后一个逗号
                        sb.deleteCharAt(sb.length() - 1);
                        respObj = mRemoteTask.getMembersList(sb.toString());
                        if (!HttpRespStatus.isRespSuccess(respObj)) {
                            RxJavaUtil.runError(subscriber,respObj);
                            return;
                        }
                        for(Group temp: tempGroups) {
                            // contactJson is declared outside the loop and stays null when no
                            // config map is given. memberList then parses members without a
                            // contact config.
                            if(configMap != null) {
                                parser.setGroupCfg(temp, (JsonObject) configMap.get("group"));
                                contactJson = (JsonObject) configMap.get("contact");
                            }
                            // One response covers the whole batch, so it is parsed once per group.
                            // The group's id selects that group's members from the shared
                            // response.
                            data = parser.memberList(respObj,temp.getId(),contactJson);
                            if (!HttpRespStatus.isServerSuccess(data)) {
                                RxJavaUtil.runError(subscriber,data);
                                return;
                            }
                            // The Group objects in the caller's list are changed in place. Any
                            // error in a batch stops the whole operation, even though groups from
                            // earlier batches have already received their members.
                            temp.setMembers((RealmList<Member>) data.get("list"));
                        }
                        // Clears the id buffer, the batch list and the counter, so the next batch
                        // starts empty.
                        sb.delete(0, sb.length());
                        tempGroups.clear();
                        count = 0;
                    }
                }
                // Emits the same list instance that was passed in, now with members set, after all
                // batches have succeeded.
                subscriber.onNext(groups);
            }
        });
        return membersObservable;
    }

    /**
     * 获取远程的群列表
     */
    private Observable<List<Group>> getGroupsFromRemote() {
            // Fetches the full group list from the server, without members. The parsed "list"
            // entry is emitted as is, so any config and members are added by the following
            // setMembers step.
            return Observable.create(new Observable.OnSubscribe<List<Group>>() {
                @Override
                public void call(Subscriber<? super List<Group>> subscriber) {
                    RespObj groupRespObj = mRemoteTask.syncGroups();
                    if (!HttpRespStatus.isRespSuccess(groupRespObj)) {
                        RxJavaUtil.runError(subscriber,groupRespObj);
                        return;
                    }
                    GroupJsonParse parser = new GroupJsonParse();
                    Map<String, Object> groupData = parser.groups(groupRespObj);
                    if (!HttpRespStatus.isServerSuccess(groupData)) {
                        RxJavaUtil.runError(subscriber,groupData);
                        return;
                    }
                    subscriber.onNext((List<Group>) groupData.get("list"));
                }

            });
    }

    /**
     * The source emits group ids. Each id is fetched from the server with getGroup and then
     * completed with its members, with no config. Every id therefore yields a one-element list of
     * a fully populated group.
     */
    private Observable<List<Group>> updateGroups(Observable.OnSubscribe<String> onSubscribe) {
        Observable<Group> observable = Observable.create(onSubscribe).flatMap(new Func1<String, Observable<Group>>() {
            @Override
            public Observable<Group> call(String id) {
                return getGroup(id,false,false);
            }
        });
        return observable.flatMap(new Func1<Group, Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call(Group group) {
                return setMembers(group, null);
            }
        });
    }

}
