/*
 * Drives the home screen: it listens for incoming IM messages, logs back into IM with stored
 * credentials, and runs the startup data sync. That sync chains a user refresh, a Realm save, an
 * extra business-info fetch for teachers, and then a group sync and save. A loading dialog opens
 * at the start of syncUserData. Each error handler in the chain, and the final group save, calls
 * initData on the view and dismisses that dialog. All Rx subscriptions share mRxSubsMgr, and the
 * cached Realm user carries change listeners; onDestroy releases both.
 */
package com.obvifen.lib.homepage.presenter;

import com.hyphenate.chat.EMTextMessageBody;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMessageListenerCallBack;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.interfaces.IMessage;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.UnreadMsgEvent;
import com.obvifen.lib.homepage.IHomeContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.impl.ContactImpl;
import com.obvifen.lib.homepage.contacts.model.interfaces.IContact;
import com.obvifen.lib.homepage.myzone.model.impl.MyZoneImpl;
import com.obvifen.lib.homepage.myzone.model.interfaces.IMyZone;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.impl.LoginImpl;
import com.obvifen.lib.user.login.model.interfaces.ILogin;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import io.realm.RealmChangeListener;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class HomePresenterImpl implements IHomeContract.Presenter {

    private final static String TAG = HomePresenterImpl.class.getSimpleName();
    private IMessage mMsgHelper;

    private IMyZone mUserModel;
    private IContact mContactModel;
    private ILogin mLoginModel;

    private User mUser;

    private IHomeContract.View mView;
    private BaseActivity mActivity;

    private CompositeSubscription mRxSubsMgr;

    /**
     * Called with a batch of received messages. A group text message that contains "@" plus the
     * stored nickname records its group id (chatTo) as an at-me mark. After that, one conversation
     * refresh and one unread increment are posted for the whole batch.
     */
    private EMMessageListenerCallBack.IEMMessageListener mMsgListener = new EMMessageListenerCallBack.IEMMessageListener() {
        @Override
        public void onMessageReceived(List<SMessage> messages) {
            for (SMessage msg : messages) {
                if (msg.getType() == 1) { // 消息类型：文本
                    if (msg.getChatType() == 2) { // 群聊里的消息

                        // The body cast relies on type 1 being a text message.
                        EMTextMessageBody txtBody = (EMTextMessageBody) msg.getEmMsg().getBody();
                        String msgTxt = txtBody.getMessage();

                        if (msgTxt.contains("@" + LibSharedPreferenceUtil.getNickName(mActivity))) {
                            LibSharedPreferenceUtil.setAtMeStr(mActivity, msg.getChatTo());
                        }
                    }
                }
            }
            // Only the first message picks the conversation to refresh: its sender for chat type
            // 1, its chatTo otherwise. An empty list would throw IndexOutOfBoundsException here.
            String s = "";
            if (messages.get(0).getChatType() == 1) {
                s = messages.get(0).getChatFrom();
            } else {
                s = messages.get(0).getChatTo();
            }
            EventBusUtil.post(UnreadMsgEvent.build().refreshMsg(s));
            // The unread count rises by 1 per callback; for example, a batch of three messages
            // still posts refreshUnread(1).
            EventBusUtil.post(UnreadMsgEvent.build().refreshUnread(1));
        }

        @Override
        public void onCmdMessageReceived(List<SMessage> messages) {

        }

        @Override
        public void onMessageReadAckReceived(List<SMessage> messages) {
            LogMan.d(TAG, "onMessageReadAckReceived ===== 》");
        }

        @Override
        public void onMessageDeliveryAckReceived(List<SMessage> message) {
            LogMan.d(TAG, "onMessageDeliveryAckReceived ===== 》");
        }

        @Override
        public void onMessageChanged(SMessage message, Object change) {
            LogMan.d(TAG, "onMessageChanged ===== 》");
        }
    };


    /**
     * Private, so callers go through bind. The view's context must be a BaseActivity or the cast
     * throws ClassCastException. That activity is passed to all three models and to each
     * preference lookup.
     */
    private HomePresenterImpl(IHomeContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mActivity = (BaseActivity) mView.getMainContext();
        mMsgHelper = MessageHelper.INSTANCE.getIMessage(1);

        mUserModel = new MyZoneImpl(mActivity);
        mContactModel = new ContactImpl(mActivity);
        mLoginModel = new LoginImpl(mActivity);

        mRxSubsMgr = new CompositeSubscription();
    }

    public static HomePresenterImpl bind(IHomeContract.View view) {
        return new HomePresenterImpl(view);
    }

    /**
     * 重连IM
     */
    @Override
    public void loginIM() {
        // The stored user id doubles as the IM password.
        final String easeId = LibSharedPreferenceUtil.getEaseId(mActivity);
        String password = LibSharedPreferenceUtil.getUserId(mActivity);
        mRxSubsMgr.add(
                RxJavaUtil.run(mLoginModel.loginToIM(easeId, password), new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LogMan.writeToSdCard(TAG, "启动重登成功");
                    }

                    @Override
                    public void onError(Throwable e) {

                        LogMan.writeToSdCard(TAG, "启动重登失败->" + RxJavaUtil.getErrorMsg(e));
                    }

                    @Override
                    public void onNext(Object s) {
                    }
                }));
    }


    /**
     * 同步用户数据
     */
    @Override
    public void syncUserData() {
        // The dialog opened here stays up until one of the chain's end points dismisses it.
        mActivity.showLoadingDialog();
        String username = LibSharedPreferenceUtil.getUsername(mActivity);
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.updateUser(username), new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.initData();
                mActivity.dismissLoadingDialog();
                LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(e), true);
            }

            @Override
            public void onNext(User user) {
                // The user is saved to Realm first, and the next step starts only from the save
                // callback.
                mLoginModel.saveUser(user, new RealmMan.OnUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // Only the exact string "TEACHER" takes the business-info branch; any
                        // other user type goes straight to group sync.
                        if (LibSharedPreferenceUtil.getUserType(mActivity).equals("TEACHER")) {
                            getTeacherBusinessInfo();
                        } else {
                            syncGroupData();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        mView.initData();
                        mActivity.dismissLoadingDialog();
                        LogMan.writeToSdCard(TAG, error.getMessage());
                    }
                });
            }
        }));
    }

    public void getTeacherBusinessInfo() {
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.getTeacherBusinessInfo(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.initData();
                mActivity.dismissLoadingDialog();
                LogMan.writeToSdCard(TAG, e.getMessage());
            }

            @Override
            public void onNext(Object group) {
                // Group sync starts from onNext, so it runs once per emitted item and not at all
                // if the stream completes without one.
                syncGroupData();
            }
        }));
    }

    @Override
    public void syncGroupData() {
        LogMan.writeToSdCard(TAG, "同步群组数据-start!!", true);
        mRxSubsMgr.add(RxJavaUtil.run(mContactModel.syncGroups(), new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.initData();
                mActivity.dismissLoadingDialog();
                LogMan.writeToSdCard(TAG, "同步群组失败->" + RxJavaUtil.getErrorMsg(e), true);
            }

            @Override
            public void onNext(List<Group> group) {
                //保存群组信息
                mContactModel.saveGroups(group, new RealmMan.OnUpdateCallback() {
                    @Override
                    public void onResult() {
                        super.onResult();
                        mView.initData();
                        mActivity.dismissLoadingDialog();
                        LogMan.writeToSdCard(TAG, "同步群组-over!!", true);
                    }
                });
            }
        }));
    }

    @Override
    public void getUser() {
        // A still-valid cached user is pushed at once. Otherwise the user is reloaded, and in that
        // branch the view is refreshed only through the change listener, which skips objects that
        // have become invalid.
        if (RealmMan.isValid(mUser)) {
            mView.refreshUser(mUser);
        } else {
            mUser = mUserModel.getMyInfo();
            // Each reload adds a fresh listener to the new object; onDestroy removes all listeners
            // from the cached one.
            mUser.addChangeListener(new RealmChangeListener<User>() {
                @Override
                public void onChange(User element) {
                    if (element.isValid()) {
                        mView.refreshUser(element);
                    }
                }
            });
        }
    }

    @Override
    public void addMsgListener() {
        LogMan.d(TAG, "addMsgListener ===== 》");
        // The same listener instance must be passed to removeMsgListener to detach it, which is
        // why it is held in a field.
        mMsgHelper.addMessageListener(mMsgListener);
    }

    @Override
    public void removeMsgListener() {
        LogMan.d(TAG, "removeMsgListener ===== 》");
        mMsgHelper.removeMessageListener(mMsgListener);
    }


    @Override
    public void onDestroy() {
        // Cancels pending Rx work and detaches the Realm listeners; the IM listener is detached
        // separately by removeMsgListener.
        mRxSubsMgr.unsubscribe();
        if (mUser != null) {
            mUser.removeChangeListeners();
        }
    }
}
