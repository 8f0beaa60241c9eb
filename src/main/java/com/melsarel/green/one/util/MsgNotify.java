/*
 * Listens for incoming chat messages and turns each batch into at most one system notification for
 * single chats and one for group chats, plus a ring sound. startListener registers with the event
 * bus and the message helper, and stopListener undoes both and releases the player, so the two
 * must be called in pairs. Each batch goes through notifyNewMsg, which checks the user's settings
 * and the in-class flag. It then calls notify, which resets the per-batch state, filters messages
 * with checkAlertMsg and posts through notifySingle and notifyGroup. A NotifyEvent of type 1
 * cancels both notifications.
 */
package com.melsarel.green.one.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMessageListenerCallBack;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.interfaces.IMessage;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.event.NotifyEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.Models;
import com.melsarel.green.one.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MsgNotify {
    private static final String TAG = MsgNotify.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between two ring sounds.
     */
    private static final int SLEEP_TIME = 3 * 1000;
    private static final int INDEX_NOTIFY_MSG = 1;
    /**
     * Fixed ids, so each new notification replaces the previous one of its kind instead of
     * stacking up.
     */
    private static int SINGLE_NOTIFY_ID = -1357;
    private static int GROUP_NOTIFY_ID = -1358;
    private IMessage mMsgHelper;

    private Context mContext;
    private NotificationManager mNotifyMgr;
    private MediaPlayer mPlayer;

    /**
     * Time of the last alerting batch that passed the sound throttle. It starts at 0, so the first
     * batch is never throttled.
     */
    private long mLastRecvTime;
    private ChatHolder mLastChat;
    private ChatHolder mLastGroupChat;
    /**
     * Rebuilt for every batch in notify; only their sizes and the last holders feed the
     * notification text.
     */
    private HashMap<String, SMessage> singleMsg;

    private HashMap<String, SMessage> groupMsg;


    private MsgNotify(Context context) {
        mContext = context;
        mMsgHelper = MessageHelper.INSTANCE.getIMessage(1);
        mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mPlayer = getPlayer();
        singleMsg = new HashMap<>();
        groupMsg = new HashMap<>();
    }

    /**
     * Each call creates a new instance; nothing is registered until startListener is called.
     */
    public static MsgNotify init(Context context) {
        return new MsgNotify(context);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        int type = event.getType();
        // Only type 1 is handled; every other type is ignored.
        switch (type) {
            // 清除本应用的聊天通知
            case 1:
                mNotifyMgr.cancel(SINGLE_NOTIFY_ID);
                mNotifyMgr.cancel(GROUP_NOTIFY_ID);
                break;
        }
     }

    private MediaPlayer getPlayer() {
        // Created lazily, so a player released and nulled by stopListener is recreated the next
        // time it is needed.
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(mContext, R.raw.ring);
        }
        return mPlayer;
    }

    public void stopListener() {
        // Removes the same mCallback instance that startListener added.
        mMsgHelper.removeMessageListener(mCallback);
        LogMan.d(TAG, "removeMessageListener .... ");
        EventBusUtil.unRegister(this);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void startListener(){
        EventBusUtil.register(this);
        mMsgHelper.addMessageListener(mCallback);
        LogMan.d(TAG, "addMessageListener .... ");
    }

    private EMMessageListenerCallBack.IEMMessageListener mCallback = new EMMessageListenerCallBack.IEMMessageListener() {
        @Override
        public void onMessageReceived(final List<SMessage> messages) {
            LogMan.d(TAG, "onMessageReceived .... ");
            // The Rx chain subscribes on the main thread, so notification and sound work run
            // there.
            Observable.just(messages).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<SMessage>>() {
                @Override
                public void call(List<SMessage> messages) {
                    notifyNewMsg(messages);
                }
            });
        }

        // The remaining callbacks are empty; only normally received messages produce
        // notifications.
        @Override
        public void onCmdMessageReceived(List<SMessage> messages) {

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
    };



    public void notifyNewMsg(List<SMessage> msgs) {
        // Both settings are compared with "Y"; any other value turns notifications or the sound
        // off.
        boolean showNotify = LibSharedPreferenceUtil.getSysNotifyMsg(mContext).equals("Y");
        //不接收消息
        if (!showNotify){
            return;
        }

        if (AppCoreSprite.isInClass){
            LogMan.d(TAG,"在课中接收消息不在通知栏显示");
            return;
        }

        // In the foreground, notify posts nothing but still reports alerting messages, so the
        // sound can still play.
        if (notify(msgs,!AppCoreSprite.inBackground())){
            long curTime = System.currentTimeMillis();
            // Batches at 10000 and 12000 ms give only one ring, since the gap of 2000 is under
            // 3000. The notifications for the second batch have already been posted in notify.
            if (curTime - mLastRecvTime < SLEEP_TIME) {
                return;
            }
            mLastRecvTime = curTime;

            showNotify = LibSharedPreferenceUtil.getSysNotifySound(mContext).equals("Y");
            if (showNotify && !AppCoreSprite.isInClass) {
                try {
                    mPlayer = getPlayer();
                    if (mPlayer != null) {
                        // MediaPlayer must be prepared again after stop before start, so stop,
                        // prepare, start restarts the sound from the beginning even if it is still
                        // playing.
                        mPlayer.stop();
                        mPlayer.prepare();
                        mPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Notifications cancel themselves on tap and open the app's home intent. The notify id is also
     * the PendingIntent request code, so single and group intents stay separate and
     * FLAG_UPDATE_CURRENT refreshes each one's extras.
     */
    private NotificationCompat.Builder getNotify(int notifyId,String tickerText, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(content);

        // When Models.isEben() is true, only the launcher icon is set, as the small icon.
        // Otherwise a separate small icon is used and the launcher image becomes the large icon.
        if (Models.isEben()) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }else{
            builder.setSmallIcon(R.drawable.ic_notify_logo);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        }
        PendingIntent pIntent = PendingIntent.getActivity(mContext, notifyId, SystemUtil.getHomeIntent(mContext), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        return builder;
    }

    /**
     * msgCount counts the alerting single-chat messages in the batch. With 3
     * senders and 5 messages, the generic title is shown with counts 3 and 5.
     */
    private void notifySingle(final int msgCount){
        // With one sender, the notification shows that sender's name and message text. With
        // several senders, it switches to a summary with sender and message counts.
        int singleUserCount = singleMsg.size();

        if (singleUserCount >= 1){

            String title;
            String content;
            String tickerText;

            if (singleUserCount == 1) {
                // With a single sender, mLastChat holds that sender's last qualifying message from
                // this batch.
                title = mLastChat.nickName;
                content = mLastChat.getContent(msgCount,false);
                tickerText = mContext.getString(R.string.notify_chat_single_msg_ticker,mLastChat.nickName,msgCount);
            }else{
                title = mContext.getString(R.string.notify_chat_more_msg_title);
                content = mContext.getString(R.string.notify_chat_more_msg_single,singleUserCount,msgCount);
                tickerText = content;
            }
            mNotifyMgr.notify(SINGLE_NOTIFY_ID,getNotify(SINGLE_NOTIFY_ID,tickerText,title,content).build());
        }
    }

    /**
     * Mirrors notifySingle for group ids. msgCount is the batch's alerting group messages: 7
     * alerting messages of which 2 are single-chat give 5.
     */
    private void notifyGroup(final int msgCount){
        int size = groupMsg.size();

        if (size >= 1){

            String title;
            String content;
            String tickerText;

            if (size == 1) {
                title = mLastGroupChat.groupName;
                content = mLastGroupChat.getContent(msgCount,true);
                tickerText = mContext.getString(R.string.notify_chat_single_msg_ticker,mLastGroupChat.groupName,msgCount);

            }else{
                title = mContext.getString(R.string.notify_chat_more_msg_title);
                content = mContext.getString(R.string.notify_chat_more_msg_group,size,msgCount);
                tickerText = content;
            }
            mNotifyMgr.notify(GROUP_NOTIFY_ID,getNotify(GROUP_NOTIFY_ID,tickerText,title,content).build());
        }
    }

    /**
     * Returns true when at least one message passes checkAlertMsg, whether or not anything is
     * posted; inCurChat set to true suppresses posting. The holders and maps are reset first, so
     * counts and names never carry over between batches.
     */
    private boolean notify(List<SMessage> msgs,boolean inCurChat ) {
        int unreadMsgCount = 0;
        int singleMsgCount = 0;
        boolean isSuccess = false;

        mLastChat = new ChatHolder();
        mLastGroupChat = new ChatHolder();
        singleMsg.clear();
        groupMsg.clear();

        for (SMessage msg : msgs){
            if (checkAlertMsg(msg)){
                unreadMsgCount++;
                // Alerting messages of any other type are counted as group messages by the
                // subtraction below.
                if (msg.getChatType() == 1) {
                    singleMsgCount++;
                }
            }
        }

        if (unreadMsgCount < 1) {
            return isSuccess;
        }

        isSuccess = true;
        if (inCurChat) {
            return isSuccess;
        }

        notifySingle(singleMsgCount);
        notifyGroup(unreadMsgCount - singleMsgCount);

        return isSuccess;
    }

    /**
     * Chat type 1 alerts only for a known sender whose block flag is "N". Other types alert for a
     * known group with block "N", even if the sender is unknown (empty nickname). Maps are keyed
     * by sender or group, so their size counts conversations. mLastChat and mLastGroupChat end up
     * holding the last qualifying single-chat and group message.
     */
    private boolean checkAlertMsg(SMessage msg){
        String fromId = msg.getChatFrom();
        String toId = msg.getChatTo();

        Group g ;
        Member member;
        // 1 为单聊
        if (msg.getChatType() == 1) {
            member = ChatUserUtils.getMemberByEaseId(fromId);
            if (member != null && member.getBlock().equals("N")) {
                mLastChat.id = fromId;
                mLastChat.type = msg.getChatType();
                mLastChat.nickName = member.getUsername();
                mLastChat.msg = msg;
                singleMsg.put(fromId,msg);
                return true;
            }
        }else{
            member = ChatUserUtils.getMemberByEaseId(fromId);
            g = ChatUserUtils.getGroup(toId);
            if (g != null && g.getBlock().equals("N")) {
                mLastGroupChat.id = fromId;
                mLastGroupChat.type = msg.getChatType();
                mLastGroupChat.nickName = member == null ? "" : member.getUsername();
                mLastGroupChat.groupName = g.getGroupName();
                mLastGroupChat.msg = msg;
                groupMsg.put(toId,msg);
                return true;
            }
        }
        return false;
    }

    private class ChatHolder {
        String id;
        int type;
        String nickName;
        String groupName;
        SMessage msg;

        /**
         * Builds the count-unit prefix when count is above 1, then "nickName: " for groups, then
         * the message digest. A group sender with an unknown name leaves just ": " before the
         * digest.
         */
        public String getContent(int count, boolean isGroupChat) {
            StringBuilder sBuilder = new StringBuilder();
            if (count > 1) {
                sBuilder.append(mContext.getString(R.string.notify_chat_more_msg_count_unit, count));
            }
            if (isGroupChat) {
                sBuilder.append(nickName).append(": ");
            }
            sBuilder.append(LibCommonUtil.getMessageDigest(msg ,mContext));
            return sBuilder.toString();
        }
    }
}
