/*
 * Builds status-bar notifications for incoming IM messages and plays the matching vibration and
 * ringtone. init must run first: it sets the context, the system services, the language of the
 * fallback texts and the default info provider. onNewMsg drops silent messages and any message
 * while the app is in the foreground. Messages with a "type" attribute are notified unless they
 * are group or friend removal events; those without one pass a per-friend or per-group mute check.
 * sendNotification counts messages and distinct chat partners until reset, lets the provider
 * override texts, intent and icon, and posts under one fixed id. viberateAndPlayTone recomputes
 * sound and vibrate flags from user and per-chat settings and alerts at most once per second.
 */
package com.melsarel.green.one.plugin.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.util.LLog;

import java.util.HashSet;
import java.util.Locale;

/**
 * new message notifier class
 * 
 * this class can be overridden
 * 
 */
public class HXNotifier {
	/**
	 * Indexed by message type in sendNotification: 0 text, 1 image, 2 voice, 3 location, 4 video,
	 * 5 file; the order must match that switch.
	 */
	protected static final String[] msg_eng = { "sent a message","sent a picture", "sent a voice",
		                                "sent location message", "sent a video", "sent a file","%1 contacts sent %2 messages"};
	protected static final String[] msg_ch = { "发来一条消息","发来一张图片", "发来一段语音", "发来位置信息",
                                     "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息" };
	private static final String TAG = "notify";

    protected Context appContext;
    /**
     * Chosen in init by the default locale's language.
     */
    protected String[] msgs;
    /**
     * Time in milliseconds of the last vibration or sound, used for the one-second throttle.
     */
    protected long lastNotifiyTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected HXNotificationInfoProvider notificationInfoProvider;
    /**
     * Every background notification uses this id, so each new one replaces the previous; it is
     * also the PendingIntent request code.
     */
    protected static int notifyID = 0x155;
    protected static int foregroundNotifyID = 0x16D;

	protected NotificationManager notificationManager = null;

	/**
	 * Distinct chat partners since the last reset: the sender for one-to-one chats, the group id
	 * for group chats.
	 */
	protected HashSet<String> fromUsers = new HashSet<String>();
	protected int messageCount = 0;
	protected String packageName;


	public HXNotifier init(Context context) {
		appContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		packageName = appContext.getApplicationInfo().packageName;
		// Only the "zh" language selects the Chinese texts; every other locale gets English.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			msgs = msg_ch;
		}else{
			msgs = msg_eng;
		}
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The default provider overrides the fallback texts built from msgs.
        setNotificationInfoProvider(new HXNotificationInfoListener());
		return this;
	}
	
	/**
	 * Clears the counters so the next notification starts again at one message from one contact,
	 * and removes the posted notification.
	 */
	public void reset(){
		resetNotificationCount();
		cancelNotificaton();
	}
	
	void resetNotificationCount() {
		messageCount = 0;
		fromUsers.clear();
	}
	
	void cancelNotificaton(){
		// Null before init, so calling this before init does nothing.
		if (notificationManager != null)
			notificationManager.cancel(notifyID);
	}
	
	/**
	 * Loaded lazily on the first sound alert and reused afterwards.
	 */
	Ringtone ringtone = null;

	/**
     * 收到新消息
     *
     */
	public synchronized void onNewMsg(final EMMessage message) {
	    // Silent messages are neither counted nor alerted.
	    if(EMChatManager.getInstance().isSlientMessage(message)){
            return;
        }

        // Nothing happens while the app is in the foreground.
        if(!EasyUtils.isAppRunningForeground(appContext)) {
            // 如果设置关闭所有消息推送（）则不进行通知
            if (UserCenterControl.getInstance().getUserCenterEntity().getMsgPush() != 1){
                return;
            }
            try {
                // Messages that carry a "type" attribute skip the per-chat mute check entirely.
                String msgType = message.getStringAttribute("type");
                // 群解散、成员退群或好友被删除时不进行通知
                if (!"groupDestroied".equals(msgType) && !"memberExitedGroup".equals(msgType)
                        && ! "friendDeleted".equals(msgType)) {
                    sendNotification(message, false);
                    viberateAndPlayTone(null);
                }
            } catch (EaseMobException e) {
                // Reached when the message has no readable "type" attribute, as with ordinary chat
                // messages.
                checkNotificationState(message);
            }
        }
	}

    /**
     * 群或好友消息是否设置不进行通知
     *
     */
    private void checkNotificationState(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            String hxGroupId = message.getTo();
            GroupsModel groupInfos = IMDaoControl.getInstance().getGroupInfosByHxId(hxGroupId);
            // Groups with no local record stay silent; a notification needs a known group whose
            // isMute is 0.
            if (groupInfos != null && groupInfos.getIsMute() == 0) {
                sendNotification(message, false);
                viberateAndPlayTone(null);
            }
        } else if (message.getChatType() == EMMessage.ChatType.Chat) {
            String friendHxId = message.getFrom();
            FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(friendHxId);
            // Likewise, an unknown friend or a friend with isMute other than 0 produces no
            // notification.
            if (friend != null) {
                if (friend.getIsMute() == 0) {
                    sendNotification(message, false);
                    viberateAndPlayTone(null);
                }
            }
        }
    }

    protected void sendNotification(EMMessage message, boolean isForeground) {
        String username = message.getFrom();
	        // Counters advance before any early return, so a message dropped later still counts
	        // toward the summary.
	        messageCount++;
	        fromUsers.add(message.getChatType()==EMMessage.ChatType.Chat?message.getFrom():message.getTo());

	        try {
                // notification ticker text
                String notifyText = username + " ";
                // Types outside this switch leave just the sender name followed by a space.
                switch (message.getType()) {
                case TXT:
                    notifyText += msgs[0];
                    break;
                case IMAGE:
                    notifyText += msgs[1];
                    break;
                case VOICE:
                    notifyText += msgs[2];
                    break;
                case LOCATION:
                    notifyText += msgs[3];
                    break;
                case VIDEO:
                    notifyText += msgs[4];
                    break;
                case FILE:
                    notifyText += msgs[5];
                    break;
                }
                String contentTitle = BaseApplication.getInstance().getAppName();
                if(notificationInfoProvider != null){
                    String customNotifyText = notificationInfoProvider.getDisplayedText(message);
                    String customCotentTitle = notificationInfoProvider.getTitle(message);
                    // A null from the provider keeps the fallback text; the same holds for the
                    // title below.
                    if(customNotifyText != null)
                        notifyText = customNotifyText;
                    if(customCotentTitle != null)
                        contentTitle = customCotentTitle;
                }
                // Example: messages from A, A and then B give fromUsersNum 2 and messageCount 3.
                int fromUsersNum = fromUsers.size();
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        appContext)
                        .setSmallIcon(R.drawable.ic_notifier_small)
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true);


                // 创建设置intent
                Intent msgIntent = appContext.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                if(notificationInfoProvider != null){
                    // The partner count is passed as the msgTag argument.
                    msgIntent = notificationInfoProvider.getLaunchIntent(fromUsersNum, message);
                    if (msgIntent == null) {
                        // A null intent from the provider posts nothing, though the counters were
                        // already incremented.
                        return;
                    }
                }
                // With the same request code, FLAG_UPDATE_CURRENT replaces the extras of the
                // existing PendingIntent, so a tap follows the newest message.
                PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                        notifyID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                // Stays empty when there is no provider.
                String summaryBody = "";
                if(notificationInfoProvider != null){
                    // change latest text
                    summaryBody = notificationInfoProvider.getLatestText(message, fromUsersNum,
                            messageCount);
                    // change small icon
                    int smallIcon = notificationInfoProvider.getSmallIcon(message);
                    // Zero keeps the default small icon.
                    if(smallIcon != 0)
                        mBuilder.setSmallIcon(smallIcon);
                }


                // set title
                mBuilder.setContentTitle(contentTitle);
                // set ticker
                mBuilder.setTicker(notifyText);
                // set summary
                mBuilder.setContentText(summaryBody);
                mBuilder.setContentIntent(pendingIntent);

                Notification notification = mBuilder.build();
                // Posting and cancelling at once leaves no entry in the notification shade.
                if(isForeground){
                    notificationManager.notify(foregroundNotifyID, notification);
                    notificationManager.cancel(foregroundNotifyID);
                }else{
                    notificationManager.notify(notifyID, notification);
                    // The background path also alerts with the message itself, so per-chat mute
                    // settings apply to this alert.
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed; counters keep their new values.
                e.printStackTrace();
            }
	}
	
	/**
	 * 手机震动和声音提示
	 */
	public void viberateAndPlayTone(EMMessage message) {
	    HXSDKModel model = HXSDKHelper.getInstance().getModel();

        // Overwrites the model's sound and vibrate flags on every call.
        initMuteModle(message, model);

		// Example: with an alert at 10000 ms, a call at 10500 ms is skipped and one at 11000 ms
		// proceeds.
		if (model.getSettingMsgNotification() && System.currentTimeMillis() - lastNotifiyTime >= 1000) {
		    try {
    			// Set before the ringer check, so a call in silent mode also uses up the
    			// one-second window.
    			lastNotifiyTime = System.currentTimeMillis();
    
    			// 判断是否处于静音模式
    			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
    			    LLog.e(TAG, "in slient mode now");
    			} else {
    			    if (model.getSettingMsgVibrate()) {
    			        // Wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; -1 plays the
    			        // pattern once without repeating.
    			        long[] pattern = new long[] { 0, 180, 80, 120 };
    			        vibrator.vibrate(pattern, -1);
    			    }
    
    			    if (model.getSettingMsgSound()){
        			    if (ringtone == null) {
				            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				            ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
				            if (ringtone == null) {
				                LLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
				                // With no ringtone available only the sound is skipped; any
				                // vibration has already run.
				                return;
				            }
				        }
        				
        				// A ringtone that is still playing is not restarted.
        				if (!ringtone.isPlaying()) {
            				String vendor = Build.MANUFACTURER;
    				        
    				        ringtone.play();
    				        // on samsung phones the ringtone may keep playing,
    				        // so stop it after 3s if needed
    				        if (vendor != null && vendor.toLowerCase().contains("samsung")) {
        				        // Stops the ringtone from a background thread three seconds after
        				        // it starts, if it is still playing.
        				        Thread ctlThread = new Thread() {
        				                public void run() {
        				                    try {
        				                        Thread.sleep(3000);
        				                        if (ringtone.isPlaying()) {
        				                            ringtone.stop();
        				                        }
        				                    } catch (Exception e) {
        				                    }
        				                }
        				        };
        				        ctlThread.start();
    				        }
        				}
    			    }
    			}
		    } catch (Exception e) {
		        e.printStackTrace();
            }
		}
	}

    private void initMuteModle(EMMessage message, final HXSDKModel model) {
        // Sound is on only when the user entity's isMute is 1, and vibration only when isShake is
        // 1.
        model.setSettingMsgSound(UserCenterControl.getInstance().getUserCenterEntity().getIsMute() == 1);
        model.setSettingMsgVibrate(UserCenterControl.getInstance().getUserCenterEntity().getIsShake() == 1);

        // A null message, as onNewMsg passes, leaves only the user-wide settings.
        if (message != null) {
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                String friendHxId = message.getFrom();
                FriendsModel friendInfors = IMDaoControl.getInstance().getFriendInfosByHxId(friendHxId);
                if (friendInfors != null) {
                    // A friend with isMute 1 turns both flags off; these checks can turn a flag
                    // off but never on.
                    if (model.getSettingMsgSound()) {
                        model.setSettingMsgSound(friendInfors.getIsMute() != 1);
                    }
                    if (model.getSettingMsgVibrate()) {
                        model.setSettingMsgVibrate(friendInfors.getIsMute() != 1 ? true : false);
                    }
                }

            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                String groupHxId = message.getTo();
                GroupsModel groupInfos = IMDaoControl.getInstance().getGroupInfosByHxId(groupHxId);
                if (groupInfos != null) {
                    if (model.getSettingMsgSound()) {
                        model.setSettingMsgSound(groupInfos.getIsMute() != 1);
                    }
                    if (model.getSettingMsgVibrate()) {
                        model.setSettingMsgVibrate(groupInfos.getIsMute() != 1 ? true : false);
                    }
                }
            }
        }
    }

    /**
     * 对外设置通知消息提示的内容
     */
    public void setNotificationInfoProvider(HXNotificationInfoProvider provider){
        // With a null provider, sendNotification uses the fallback texts, package launch intent
        // and default icon.
        notificationInfoProvider = provider;
    }

    /**
     * 设置通知展示内容提供的方法
     *
     */
    public static interface HXNotificationInfoProvider{
        /**
         * 设置通知栏标题
         *
         */
        public String getTitle(EMMessage message);

        /**
         * 设置通知小图标
         *
         */
        public int getSmallIcon(EMMessage message);

        /**
         * 设置通知栏内容
         *
         */
        public String getDisplayedText(EMMessage message);

        /**
         * 设置最新消息的文字
         *
         */
        public String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /**
         * 设置通知的跳转intent
         *
         */
        public Intent getLaunchIntent(int msgTag, EMMessage message);
    }
}
