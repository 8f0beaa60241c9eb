/*
 * Keeps group and member data in the local Realm store, and notification settings in shared
 * preferences. Reads query RealmMan.getRealm() and hand back Realm results or objects. Writes
 * either run a synchronous transaction on that Realm or go through RealmMan helpers that report to
 * an OnUpdateCallback. saveGroups chooses between replacing every stored group and merging one
 * incoming group with its local pin and block settings. updateGroupInfo copies only the name and
 * status onto a row that already exists.
 */
package com.obvifen.lib.homepage.contacts.model.impl.local;

import android.content.Context;
import android.util.Log;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 群组-本地数据处理
 */

public class ContactLocalTask {
    /**
     * Used only to reach the shared preference store in saveConfig.
     */
    private Context mContext;
    public ContactLocalTask(Context context) {
        this.mContext = context;
    }
    /**
     * findAllAsync hands back a result set that fills in later, so callers must wait for it to
     * load before reading it.
     */
    public RealmResults<Group> getGroups(){
        return RealmMan.getRealm().where(Group.class).findAllAsync();
    }

    //保存配置
    public void saveConfig(Map<String, Object> config){
        // A missing key leaves that stored preference unchanged; a present value is stored as its
        // toString, so Boolean true is saved as "true".
        Object notifyMsg=config.get("receive_msg");
        if(notifyMsg!=null) LibSharedPreferenceUtil.setSysNotifyMsg(mContext,notifyMsg.toString());
        Object notifySount=config.get("sound");
        if(notifySount!=null) LibSharedPreferenceUtil.setSysNotifySound(mContext,notifySount.toString());
    }

    //储存群组
    public void saveGroups(final List<Group> groups, final RealmMan.OnUpdateCallback callback) {
        // Null or empty input, as judged by ListUtil.checkNull, is reported to the callback as an
        // error and nothing is written.
        if (ListUtil.checkNull(groups)) {
            LogMan.writeToSdCard("HomePresenterImpl" ,"saveGroups checkNull");
            if (callback != null) callback
                    .onError(RxJavaUtil.getRxException(""));
            return;
        }
        // Two or more groups are treated as the complete set, so all stored Group rows are cleared
        // first. The save runs only inside the clean's success callback so the new rows are not
        // wiped by it. If the clean fails, nothing is saved and the error goes to the caller.
        if (groups.size() > 1) {//查询多个群组时，先清掉本地所有群组
            RealmMan.clean(new RealmMan.OnUpdateCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.d("HomePresenterImpl" ,"clean ALL-Groups success.");
                    RealmMan.save(groups, callback);
                }
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    LogMan.writeToSdCard("HomePresenterImpl" ,"clean ALL-Groups fai!.");
                     if (callback != null) {
                        callback.onError(throwable);
                    }
                }
            }, Group.class);
        } else {//只查询当前Id群组信息
             Log.d("HomePresenterImpl","save Group!");
            // For a single group, pin and block values and their times are taken from the stored
            // row with the same id, when a valid one exists. Otherwise the incoming object's
            // values would replace the user's local settings.
            Group newGroup=groups.get(0);
            Group currLocalGroup= ChatUserUtils.getGroupByGroupId(groups.get(0).getId());
            if (RealmMan.isValid(currLocalGroup)){
                newGroup.setBeTop(currLocalGroup.getBeTop());
                newGroup.setBeTopTime(currLocalGroup.getBeTopTime());
                newGroup.setBlock(currLocalGroup.getBlock());
                newGroup.setBlockTime(currLocalGroup.getBlockTime());
            }
            RealmMan.save(newGroup, callback);
        }
    }

    //更新当前群组信息
    public void updateGroupInfo(final Group groupInfo, final RealmMan.OnUpdateCallback callback) {
        // Read before the transaction so the async success callback can pass it to onNext.
        final String status=groupInfo.getStatus();
        // With no callback the update runs synchronously on the calling thread. With one, it runs
        // as an async transaction, and onNext(status) then onSuccess fire after it commits.
        if(callback==null){
            RealmMan.getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    updateGroupInfoDetail(realm,groupInfo);
                }
            });
        }else {
            RealmMan.getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    updateGroupInfoDetail(realm,groupInfo);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    callback.onNext(status);
                    callback.onSuccess();
                }
            });
        }
    }

    public Observable<String> delGroup(String groupId){
        // Deletes every row with this id inside one synchronous transaction; when nothing matches,
        // nothing is deleted.
        Realm realm=RealmMan.getRealm();
        realm.beginTransaction();
        RealmResults<Group> groups=realm.where(Group.class).equalTo("id",groupId).findAll();
        groups.deleteAllFromRealm();
        realm.commitTransaction();
        return null;
    }


    public void delMember(String groupId, String memberId){
        Realm realm=RealmMan.getRealm();
        realm.beginTransaction();
        // When no group has this id, the transaction is still committed so it is not left open.
        Group group=realm.where(Group.class).equalTo("id",groupId).findFirst();
        if(group==null){
            realm.commitTransaction();
            return;
        }
        RealmList<Member> list=group.getMembers();
        // Removes only the first member whose id matches. Removing through the RealmList iterator
        // drops the link from this group's list but leaves the Member row stored.
        for (Iterator<Member> iterator=list.iterator();iterator.hasNext();){
            Member member=iterator.next();
            if(member.getId().equals(memberId)){
                iterator.remove();
                break;
            }
        }
        realm.commitTransaction();
    }

    /**
     * The async form returns an object that loads later; the sync form returns null when no row
     * has that id.
     */
    public Group getGroup(String groupId,boolean isAsync){
        return isAsync?RealmMan.getRealm().where(Group.class).equalTo("id",groupId).findFirstAsync()
                : RealmMan.getRealm().where(Group.class).equalTo("id",groupId).findFirst();
    }

    public RealmResults<Member> getAllMembers() {
        return RealmMan.getRealm().where(Member.class).findAllAsync();
    }

    public Observable<String> saveGroupName(String groupId, String groupName){
        Realm realm=RealmMan.getRealm();
        realm.beginTransaction();
        // Same commit-before-return pattern as delMember, so a missing group leaves no open
        // transaction.
        Group group=realm.where(Group.class).equalTo("id",groupId).findFirst();
        if(group==null){
            realm.commitTransaction();
            return null;
        }
        group.setGroupName(groupName);
        realm.commitTransaction();
        return null;
    }

    public Observable<String> saveGroupStatus(String groupId, String status){
        Realm realm=RealmMan.getRealm();
        realm.beginTransaction();
        // A missing group commits and returns without changing anything, as in saveGroupName.
        Group group=realm.where(Group.class).equalTo("id",groupId).findFirst();
        if(group==null){
            realm.commitTransaction();
            return null;
        }
        group.setStatus(status);
        realm.commitTransaction();
        return null;
    }

    private void updateGroupInfoDetail(Realm realm, Group groupInfo){
        // Runs inside the caller's transaction Realm. Without a valid row for the id nothing
        // changes, so this never creates a group, and fields other than name and status are kept.
        Group group=realm.where(Group.class).equalTo("id",groupInfo.getId()).findFirst();
        if (RealmMan.isValid(group)){
            group.setGroupName(groupInfo.getGroupName());
            group.setStatus(groupInfo.getStatus());
        }
    }
}
