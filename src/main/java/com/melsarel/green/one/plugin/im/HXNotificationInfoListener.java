/*
 * Supplies HXNotifier with the texts, icon and launch intent for an incoming IM message
 * notification. getDisplayedText finds the chat partner, a friend for one-to-one chats or a group
 * for group chats, first in a per-instance cache and then through IMDaoControl. It stores the
 * result in the static itemDetail and puts the partner's name before the message digest.
 * getLaunchIntent reads that same itemDetail, so it relies on getDisplayedText having run for the
 * same message first; HXNotifier.sendNotification calls them in that order. The title is left to
 * the notifier's default, and the summary line is a sender and message count.
 */
package com.melsarel.green.one.plugin.im;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.HashMap;

/**
 * Supplies the notification texts, icon and launch intent for incoming IM messages.
 *
 */
public class HXNotificationInfoListener implements
		HXNotifier.HXNotificationInfoProvider {

	/**
	 * Set by getItemDetail from the most recent message.
	 */
	private boolean isGroupChat;

	/**
	 * Holds a FriendsModel, a GroupsModel or null for the last message looked up; being static, it
	 * is shared by every instance and read later by getLaunchIntent.
	 */
	private static Object itemDetail = null;
	/**
	 * Maps an HX id to its FriendsModel or GroupsModel; only non-null lookups are stored, and the
	 * first entry for an id is kept.
	 */
	private HashMap<String, Object> itemDetailCache = new HashMap<String, Object>();

	private static final String TAG = "HXNotificationInfoListener";

	private static final int MSG_COUNT_DEFAULT = 1;
	private static final int HOEM_MESSAGE_TAG = 2;


	@Override
	public String getTitle(EMMessage message) {
		 // Returning null makes HXNotifier keep the application name as the title.
		 return null;
	}

	@Override
	public int getSmallIcon(EMMessage message) {
		// Non-zero, so HXNotifier replaces its default small icon with this one.
		return R.drawable.ic_notifier_small;
	}

	@Override
	public String getDisplayedText(EMMessage message) {
		// 设置状态栏的消息提示，可以根据message的类型做相应提示
        getItemDetail(message);
        // Side effect of the line above: itemDetail now matches this message before the name
        // prefix is chosen.
        String ticker = MessageFactory.getInstance().getMessageDigest(message);
        StringBuilder sb = null;
        sb = new StringBuilder();
        // When the lookup found neither a friend nor a group, the text is only the digest; with
        // friend nickname "Amy" and digest "hi" it is "Amy:hi".
        if (itemDetail instanceof FriendsModel) {
            FriendsModel friend = (FriendsModel)itemDetail;
            sb.append(friend.getNickname()).append(":");
        } else if (itemDetail instanceof GroupsModel) {
            GroupsModel group = (GroupsModel)itemDetail;
            sb.append(group.getGroupName()).append(":");
        }
        sb.append(ticker);
        return sb.toString();
	}

	@Override
	public String getLatestText(EMMessage message, int fromUsersNum,
			int messageNum) {
		// fromUsersNum is the size of HXNotifier's distinct sender set and messageNum its running
		// count, so 2 senders and 5 messages give "2个联系人发来了5条消息".
		return fromUsersNum + "个联系人发来了" + messageNum + "条消息";
	}

	@Override
	public Intent getLaunchIntent(int msgTag, EMMessage message) {
        // Default intent opens MainActivity; it is returned as-is when the type string is empty.
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(),
                MainActivity.class);
        // Either the "type" attribute or, when reading it fails, the sender id, so plain chat
        // messages usually yield a non-empty string.
        String msgTypeStr = getMsgTypeStr(message);
        if (!StringUtil.isEmpty(msgTypeStr)) {
            // itemDetail comes from the earlier getDisplayedText call for this message.
            if (itemDetail != null) {
                // Create intent
                intent = new Intent(BaseApplication.getInstance().getAppContext(),
                        IMChatActivity.class);
                if (itemDetail instanceof FriendsModel) {
                    FriendsModel friend = (FriendsModel)itemDetail;
                    MessageEntity msgEntity = new MessageEntity();
                    // One-to-one chats are identified by the sender, while the group branch below
                    // uses the message target, which is the group id.
                    msgEntity.setHuanxinId(message.getFrom());
                    msgEntity.setMsgType(22);
                    msgEntity.setMsgTitle(friend.getNickname());
                    msgEntity.setFigureUrl(friend.getFigureUrl());
                    msgEntity.setUserId(friend.getUserId());
                    intent.putExtra("msgEntity", msgEntity);
                } else if (itemDetail instanceof GroupsModel) {
                    GroupsModel group = (GroupsModel)itemDetail;
                    MessageEntity model = new MessageEntity();
                    model.setMsgTitle(group.getGroupName());
                    model.setHuanxinId(message.getTo());
                    model.setMsgType(23);
                    model.setUserId(group.getGroupId());
                    model.setGroupId(group.getGroupId());
                    model.setCreateUserId(group.getCreateUserId());
                    intent.putExtra("msgEntity", model);
                }
                intent.putExtra("active_push", "active_push");
                // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP
                // removes activities above an existing IMChatActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            } else {
                // Without a resolved friend or group, MainActivity opens on page 1 for
                // "newHomeworkChildNotice" and on page 3 for any other type.
                intent.putExtra("pageIndex", "newHomeworkChildNotice".equals(msgTypeStr) ? 1 : 3);
            }
        }
		return intent;
	}

    /**
     * Reading a missing attribute throws EaseMobException, which is caught here and replaced by
     * the sender id.
     */
    private String getMsgTypeStr(EMMessage message){
        String str = "";
        try {
            str = message.getStringAttribute("type");
        }catch(EaseMobException e){
            str = message.getFrom();
        }
        return str;
    }

    private void getItemDetail(EMMessage message) {
        isGroupChat = isGroupChat(message);
        // Group chats are keyed by the message target (the group) and one-to-one chats by the
        // sender, matching the lookups below.
        String tempStr = isGroupChat?message.getTo() : message.getFrom();
        itemDetail = getItemDetailFromCache(tempStr);
        if (itemDetail == null) {
            itemDetail = isGroupChat ?
                    IMDaoControl.getInstance().getGroupInfosByHxId(tempStr)
                    : IMDaoControl.getInstance().getFriendInfosByHxId(tempStr);
            // A null lookup is not cached, so the database is queried again on the next message
            // from that id.
            saveItemDetail2Cache(tempStr, itemDetail);
        }
    }

    private boolean isGroupChat(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat;
    }

    private void saveItemDetail2Cache(String hxId, Object object) {
        if (object != null && !itemDetailCache.containsKey(hxId)) {
            itemDetailCache.put(hxId, object);
        }
    }

    private Object getItemDetailFromCache(String hxId) {
        return itemDetailCache.get(hxId);
    }
}
