/*
 * Turns IM command messages about groups, users and log requests into contact-store updates,
 * dialogs and event-bus events. onCmdMessageReceived maps each message to a SysCmdGroup, dropping
 * those with no action or sent before the stored login time. handleSysCmdGroup then routes it: log
 * pulls and identifier deletions are acted on directly. Other commands not operated by the current
 * user go through checkGroupExist, which loads the group and passes the outcome to handleCmd.
 * handleCmd deletes or refreshes the stored group and calls broadcastEvent once that work is done,
 * while mSubMgr tracks the Rx work until close() cancels it.
 */
package com.melsarel.green.one.service.watcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMessageListenerCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.homepage.contacts.model.impl.ContactImpl;
import com.obvifen.lib.homepage.contacts.model.interfaces.IContact;
import com.obvifen.lib.homepage.log.LogRemoteTask;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.util.SConvConstantUtil;
import com.obvifen.lib.view.GroupListenerDialog;
import com.melsarel.green.one.R;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SysMsgWatcher extends BaseWatcher implements EMMessageListenerCallBack.IEMMessageListener {

    private static final String TAG = SysMsgWatcher.class.getSimpleName();
    /**
     * Attribute keys read from each command message into the matching SysCmdGroup fields.
     */
    private static final String GROUP_ID = "groupId";
    private static final String NAME = "groupName";
    private static final String EASE_ID = "easemobNo";
    private static final String MEMBER_ID = "memIds";
    private static final String OPERATOR_ID = "operator";
    /**
     * Holds the per-batch pipelines and the group-lookup subscribers, and close() unsubscribes
     * them all. In RxJava 1, anything added to the composite after that is unsubscribed at once.
     */
    private CompositeSubscription mSubMgr;
    /**
     * handleCmd uses this model to read, delete and refresh locally stored groups.
     */
    private IContact mContactModel;

    protected SysMsgWatcher(Context context) {
        super(context);
        mContactModel = new ContactImpl(context);
        mSubMgr = new CompositeSubscription();
    }

    public static SysMsgWatcher build(Context context) {
        return new SysMsgWatcher(context);
    }

    public void close() {
        mSubMgr.unsubscribe();
    }

    @Override
    public void onMessageReceived(List<SMessage> messages) {
        // Ordinary messages are only logged; only command messages drive this class.
        LogMan.i(TAG, "Recv Normal Msg");
    }

    @Override
    public void onCmdMessageReceived(List<SMessage> messages) {
        LogMan.writeToSdCard(TAG, "Recv HX CMD Msg", true);
        // One pipeline per batch: each message maps to a SysCmdGroup or to null, and the
        // subscriber below skips the nulls.
        mSubMgr.add(Observable.from(messages)
                .map(new Func1<SMessage, SysCmdGroup>() {
                    @Override
                    public SysCmdGroup call(SMessage msg) {
                        SysCmdGroup cmdGroup = null;
                        String action = msg.getCmdAction();
                        // A message with an empty or null action yields null, so it is logged and
                        // dropped.
                        if (TextUtils.isEmpty(action)) {
                            LogMan.writeToSdCard(TAG, "[error]receive Command Msg with null action!!", true);
                        } else {
                            long msgTs = msg.getEmMsg().getMsgTime();
                            long loginTs = LibSharedPreferenceUtil.getLoginTime(iContext);
                            // Commands stamped before the stored login time count as offline
                            // backlog and are dropped. For example, with a login time of 2000, a
                            // message stamped 1000 is ignored, while one stamped 2000 or later is
                            // kept.
                            if (msgTs < loginTs) {
                                Log.d(TAG, "receive offline CMD msg!! we will ignore it!");
                            } else {
                                // 定义需要外抛和处理的消息
                                cmdGroup = new SysCmdGroup();
                                cmdGroup.setAction(action);
                                cmdGroup.setName(msg.getStringAttrValue(NAME));
                                cmdGroup.setId(msg.getStringAttrValue(GROUP_ID));
                                cmdGroup.setEaseId(msg.getStringAttrValue(EASE_ID));
                                cmdGroup.setOperator(msg.getStringAttrValue(OPERATOR_ID));
                                cmdGroup.setMemberId(msg.getStringAttrValue(MEMBER_ID));
                                // The original message is kept so the forbid path can build a
                                // system tip from it.
                                cmdGroup.setOriginMsg(msg);
                                LogMan.writeToSdCard(TAG, cmdGroup.toString(), true);
                            }
                        }
                        return cmdGroup;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SysCmdGroup>() {
                    @Override
                    public void call(SysCmdGroup sysCmdGroup) {
                        if (sysCmdGroup != null) {
                            handleSysCmdGroup(sysCmdGroup);
                        }
                    }
                }));
    }

    @Override
    public void onMessageReadAckReceived(List<SMessage> messages) {
    }

    @Override
    public void onMessageDeliveryAckReceived(List<SMessage> message) {
    }

    @Override
    public void onMessageChanged(SMessage message, Object change) {
    }

    private void handleSysCmdGroup(final SysCmdGroup cmd) {
        switch (cmd.getAction()) {
            case "im.log.pull":
                // Log-pull requests go to LogRemoteTask as a whole command, without any group
                // lookup.
                new LogRemoteTask(iContext).startLogUploadTask(cmd);
                break;
            case "user.identifier.deleted":
                // Identifier deletion goes straight to broadcastEvent, which posts a normal logout
                // with a user-forbid message.
                broadcastEvent("user.identifier.deleted", cmd);
                break;
            default:
                // Group commands whose operator is the current user are skipped, so this device
                // does not react to its own operations.
                if (!LibSystemUtil.isMyself(getContext(), cmd.getOperator())) {
                    checkGroupExist(cmd);
                }
                break;
        }
    }

    /**
     * Decides whether the command's group is stored locally. When it is, the group's status is
     * saved on the command as the origin status that the forbid path compares against.
     */
    private void checkGroupExist(final SysCmdGroup cmd) {
        final Subscriber<Group> subscriber = new Subscriber<Group>() {
            @Override
            public void onCompleted() {
                // Each subscriber removes itself from mSubMgr when it completes or fails, so
                // finished lookups are not kept.
                mSubMgr.remove(this);
            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard(TAG, e.getMessage(), true);
                mSubMgr.remove(this);
            }

            @Override
            public void onNext(Group group) {
                // RealmMan.isValid decides existence; a missing or invalid group is passed on as
                // not existing.
                if (RealmMan.isValid(group)) {
                    cmd.setOriginStatus(group.getStatus());
                    handleCmd(cmd, true);
                } else {
                    handleCmd(cmd, false);
                }
            }
        };
        // The subscriber is added before the query starts, so close() can cancel a lookup that is
        // still running.
        mSubMgr.add(subscriber);
        RxJavaUtil.run(mContactModel.getGroup(cmd.getId(), true, false), subscriber, false);
    }

    private void handleCmd(SysCmdGroup cmd, boolean groupExist) {
        String action = cmd.getAction();
        // Compares the member id, not the operator, with the current user, telling whether the
        // command concerns this user.
        boolean toMyself = LibSystemUtil.isMyself(getContext(), cmd.getMemberId());
        LogMan.writeToSdCard(TAG, "Action=" + action + ";ToMyself=" + toMyself + ";GroupExist=" + groupExist, true);
        // This first switch runs only for groups stored locally; an unknown group gets no delete,
        // refresh or dialog from it.
        if (groupExist) {
            switch (action) {
                // Being removed or having left: the stored group is deleted, a dialog is shown on
                // the top activity, and the event is posted.
                case "im.been.deleted":
                case "im.been.exit":
                    mContactModel.delGroup(cmd.getId(), true);
                    showDialog(cmd.getName(), action);
                    broadcastEvent(action, cmd);
                    break;
                case "im.group.exit":
                case "im.group.rmMem":
                    // If the member exiting or removed is the current user, the command is treated
                    // like being removed. Otherwise the group is refreshed, and the event is
                    // posted only after the refresh succeeds.
                    if (toMyself) {
                        mContactModel.delGroup(cmd.getId(), true);
                        showDialog(cmd.getName(), action);
                        broadcastEvent(action, cmd);
                    } else {
                        mContactModel.refreshGroup(cmd.getId(), new RealmMan.OnUpdateCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                broadcastEvent(action, cmd);
                            }
                        });
                    }
                    break;
                case "im.group.destroy":
                    mContactModel.delGroup(cmd.getId(), true);
                    // The stored conversation for the group's IM id is removed only on devices
                    // that DeviceUtil does not report as tablets.
                    if (!DeviceUtil.isTablet(getContext())) {
                        SConvConstantUtil.getIntstance().removeSConversation(cmd.getEaseId());
                    }
                    showDialog(cmd.getName(), action);
                    broadcastEvent(action, cmd);
                    break;
                case "im.group.modify":
                    // The event is posted after refreshGroupInfo succeeds; values passed to onNext
                    // are ignored on this path.
                    mContactModel.refreshGroupInfo(cmd.getId(), new RealmMan.OnUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            broadcastEvent(action, cmd);
                        }

                        @Override
                        public void onNext(Object object) {
                        }
                    });
                    break;
                case "im.group.forbid":
                    mContactModel.refreshGroupInfo(cmd.getId(), new RealmMan.OnUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            broadcastEvent(action, cmd);
                        }

                        // onNext receives the refreshed status. If it differs, ignoring case, from
                        // the origin status captured in checkGroupExist, a system tip for the new
                        // status is imported into the group's conversation, built from the
                        // original message. For example, origin "a" and new "A" give no tip, while
                        // origin "a" and new "b" do.
                        @Override
                        public void onNext(Object object) {
                            if (object != null) {
                                String status = object.toString();
                                if (!cmd.getOriginStatus().equalsIgnoreCase(status)) {
                                    IMUtil.importSysMsg(cmd.getOriginMsg()
                                            .resetChatTo(cmd.getEaseId())
                                            .setSysMsgFlag(true)
                                            .setSysTips(LibCommonUtil.getStatusTips(getContext(), status)));
                                }
                            }
                        }
                    });
                    break;
            }
        }
        // The member-added case runs whether or not the group is stored locally.
        switch (action) {
            case "im.group.addMem":
                // Trace: if the added member is the current user and the group is stored, nothing
                // is done. If it is the current user and the group is not stored, the group is
                // fetched, the event is posted and a dialog is shown. If it is someone else, the
                // group is refreshed and the event is posted with no dialog.
                if (toMyself && groupExist) {
                    return;
                }
                mContactModel.refreshGroup(cmd.getId(), new RealmMan.OnUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        broadcastEvent(action, cmd);
                        if (toMyself) {
                            showDialog(cmd.getName(), action);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Maps each action to one event-bus post; actions not listed, such as im.log.pull, post
     * nothing.
     */
    private void broadcastEvent(String action, SysCmdGroup cmd) {
        switch (action) {
            case "im.group.destroy":
                EventBusUtil.post(GroupEvent.build().destroy("", cmd));
                break;
            case "im.group.modify":
                EventBusUtil.post(GroupEvent.build().refreshInfo("", cmd));
                break;
            case "im.group.exit":
                EventBusUtil.post(GroupEvent.build().exit("", cmd));
                break;
            case "im.group.addMem":
                EventBusUtil.post(GroupEvent.build().addMember("", cmd));
                break;
            case "im.group.rmMem":
                EventBusUtil.post(GroupEvent.build().kickMember("", cmd));
                break;
            case "im.been.deleted":
                EventBusUtil.post(GroupEvent.build().beenKick("", cmd));
                break;
            case "im.been.exit":
                EventBusUtil.post(GroupEvent.build().beenExit("", cmd));
                break;
            case "im.group.forbid":
                EventBusUtil.post(GroupEvent.build().forbid("", cmd));
                break;
            case "user.identifier.deleted":
                // AppCoreService's UserEvent handler toasts this message when it is non-empty and
                // then runs the path for the event's type.
                EventBusUtil.post(UserEvent.build().logoutNormal(getContext().getString(R.string.str_user_forbid)));
                break;
        }
    }

    /**
     * The dialog is built on whatever activity AppCoreSprite reports as the top alive one at that
     * moment.
     */
    private void showDialog(String groupName, String action) {
        GroupListenerDialog dialog = new GroupListenerDialog(AppCoreSprite.getTopAliveActivity());
        dialog.showGroupListenerDialog(groupName, action);
    }

}
