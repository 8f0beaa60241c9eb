/*
 * Runs as a sticky foreground service that owns the app's instant-messaging listeners for as long
 * as it lives. onCreate attaches a connection watcher, a command-message watcher and the
 * message-notification listener, and onDestroy detaches them again. Each start request re-posts
 * the ongoing notification and starts WisdomCoreService, which onDestroy stops. While registered
 * on the event bus, it drops its foreground notification on a NotifyEvent. On a UserEvent it
 * toasts any message and dispatches to a logout, exit or account-switch path in SystemUtil.
 */
package com.melsarel.green.one.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.interfaces.IAuth;
import com.obvifen.im.interfaces.IMessage;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.event.NotifyEvent;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.service.BaseService;
import com.obvifen.lib.util.Models;
import com.obvifen.wisdom.classroom.service.WisdomCoreService;
import com.melsarel.green.one.R;
import com.melsarel.green.one.service.watcher.ConnectWatcher;
import com.melsarel.green.one.service.watcher.SysMsgWatcher;
import com.melsarel.green.one.user.login.LoginActivity;
import com.melsarel.green.one.util.MsgNotify;
import com.melsarel.green.one.util.SystemUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppCoreService extends BaseService {

    private static final String TAG = AppCoreService.class.getSimpleName();
    /**
     * Used both as the foreground notification id and as the PendingIntent request code in
     * getNotify.
     */
    private static final int NOTIFY_ID = -23032;
    /**
     * Set to the service itself in onCreate before the event-bus registration, so the UserEvent
     * handler finds it set.
     */
    private Context mContext;
    private MsgNotify mMsgNotify;
    private SysMsgWatcher mSysMsgWatcher;
    private IAuth mAuthHelper;
    private IMessage mMsgHelper;

    /**
     * startService on a service that is already running does not create a second instance; it only
     * delivers another onStartCommand.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AppCoreService.class);
        activity.startService(intent);
    }

    public static void stop(Context context) {
        LogMan.writeToSdCard(TAG, "Stop AppCoreService");
        Intent intent = new Intent(context, AppCoreService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        EventBusUtil.register(this);
        mSysMsgWatcher = SysMsgWatcher.build(this);

        // The watcher is registered with this service as its key, and
        // clearConnectionListener(this) in onDestroy removes it by the same key.
        mAuthHelper = AuthHelper.INSTANCE.getIAuth(1);
        mAuthHelper.connectionListener(this, ConnectWatcher.build(this));

        // The same SysMsgWatcher instance is closed and removed again in onDestroy, so the field
        // must keep that instance.
        mMsgHelper = MessageHelper.INSTANCE.getIMessage(1);
        mMsgHelper.addMessageListener(mSysMsgWatcher);

        mMsgNotify = MsgNotify.init(AppCoreSprite.getApp());
        mMsgNotify.startListener();
    }

    @Override
    public void onDestroy() {
        LogMan.writeToSdCard(TAG, "onDestroy AppCoreService");
        // Passing true also removes the ongoing notification, not just the foreground state.
        stopForeground(true);

        // Teardown mirrors onCreate. The watcher is closed, cancelling its pending Rx work, before
        // it is unregistered from the message helper.
        mMsgNotify.stopListener();
        mAuthHelper.clearConnectionListener(this);
        mSysMsgWatcher.close();
        mMsgHelper.removeMessageListener(mSysMsgWatcher);

        // Pairs with the start issued in onStartCommand.
        WisdomCoreService.stop(this);
        EventBusUtil.unRegister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Runs on every start request, so repeated start() calls re-post the same notification id
        // and call WisdomCoreService.start again.
        startForeground(NOTIFY_ID, getNotify());
        WisdomCoreService.start(this);
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // instance runs onCreate and then this method, possibly with a null intent, which nothing
        // here reads.
        return START_STICKY;
    }

    @Override
    protected void handleCommand(Intent intent, int flags, int startId) {
        super.handleCommand(intent, flags, startId);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        // Only type 2 is handled: the service leaves the foreground and its notification is
        // removed while the service keeps running. Other types are ignored.
        switch (event.getType()) {
            case 2:
                stopForeground(true);
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        // Any non-empty message is toasted first, whatever the type, so a publisher that wants no
        // toast posts an empty message.
        String msg = event.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            showTips(msg);
        }
        switch (event.getType()) {
            // Types 2 and 5 both take the forced-logout path. Type 1 is a normal logout, 4 logs
            // out and exits, and 3 switches account.
            case 2:
                Log.d(TAG, "EventBus-logoutForced");
                SystemUtil.logoutForced(mContext);
                break;
            case 5:
                Log.d(TAG, "EventBus-logoutForced");
                SystemUtil.logoutForced(mContext);
                break;
            case 1:
                Log.d(TAG, "EventBus-logout");
                SystemUtil.logout(mContext);
                break;
            case 4:
                Log.d(TAG, "EventBus-logoutExit");
                SystemUtil.logoutExit(mContext);
                break;
            case 3:
                Log.d(TAG, "EventBus-switch account");
                // The current session ends with logoutExit, then the login screen opens prefilled
                // with the user name and password carried by the event.
                SystemUtil.logoutExit(mContext);
                Intent intent = new Intent(mContext, LoginActivity.class);
                // NEW_TASK is required to start an activity from a service context; combined with
                // CLEAR_TASK, the login screen becomes the only activity in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("login_open_from_desktop", false);
                intent.putExtra("login_user_name", event.getUserName());
                intent.putExtra("login_user_pwd", event.getPwd());
                StartActivityUtil.startActivity(mContext, intent);
                break;
        }
    }

    private Notification getNotify() {
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take the
        // extras of the current home intent.
        PendingIntent pIntent = PendingIntent.getActivity(this, NOTIFY_ID,
                SystemUtil.getHomeIntent(mContext), PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the notification from being swiped away while the service is in the
        // foreground.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setOngoing(true)
                .setWhen(0)
                .setContentIntent(pIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_running));
        // When Models.isEben() holds, the launcher icon is the small icon and no large icon is
        // set. Otherwise a separate notify logo is the small icon and the launcher icon is decoded
        // as the large one.
        if (Models.isEben()) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            builder.setSmallIcon(R.drawable.ic_notify_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        }
        return builder.build();
    }

    private void showTips(String msg) {
        ToastUtil.ToastLengthShort(this, msg);
    }

}
