/*
 * Sends verification actions to the server and rebuilds the list of verification messages from the
 * chat SDK's "validate" conversation. The five action methods put request parameters into a
 * RequestParams object and hand them to the ServerRequest singleton together with the caller's
 * callback, so the result arrives only through that callback. The load methods turn each stored
 * EMMessage into a MessageEntity through MessageFactory. They then mark an entry as already
 * handled by checking the local database through IMDaoControl, or shared preferences for
 * appointments. No state is kept between calls apart from the constant.
 */
package com.melsarel.green.one.common.manager;

import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.DatingSysMessageResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.ParentsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.ConstantSharedPreference;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyMsgManager {
	
	/**
	 * Sent as the text "1" through String.valueOf.
	 */
	private static final int AGREE_PARENT_BIND = 1; // 父母绑定子女确认绑定
	
	/**
	 * 请求添加好友
	 * @param userId
	 */
	public void startRequestAddFriend(String userId, AsyncHttpResponseControl asyncHttpResponseControl) {
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		ServerRequest.getInstance().addFriend(params, asyncHttpResponseControl);
	}
	
	/**
	 * 同意添加为好友
	 * @param userId
	 */
	public void acceptAddFriend(String userId, AsyncHttpResponseControl asyncHttpResponseControl) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		ServerRequest.getInstance().acceptAddFriend(params, asyncHttpResponseControl);
	}
	
	/**
	 * 同意加群请求
	 * @param userId
	 * @param groupId
	 */
	public void acceptJoinGroup(String userId, String groupId, AsyncHttpResponseControl asyncHttpResponseControl) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("groupId", groupId);
		ServerRequest.getInstance().acceptJoinGroup(params, asyncHttpResponseControl);
	}
	
	/**
	 * Answers a parent's bind request. The parent id and the agree type go to parentBindResponse.
	 */
	public void acceptParentBindRequest(String parentUserId, AsyncHttpResponseControl asyncHttpResponseControl) {
		RequestParams params = new RequestParams();
		params.put("parentUserId", parentUserId);
		params.put("type", String.valueOf(AGREE_PARENT_BIND));
		ServerRequest.getInstance().parentBindResponse(params, asyncHttpResponseControl);
	}
	
	/**
	 * The message's associated id goes out as datingId and its sender as applyUserId.
	 */
	public void validateAppointment(String associatedId, String fromUserId, AsyncHttpResponseControl asyncHttpResponseControl) {
		RequestParams params = new RequestParams();
		params.put("datingId", associatedId);
		params.put("applyUserId", fromUserId);
		params.put("status", "1");  // 加入活动
		ServerRequest.getInstance().validateAppointment(params, asyncHttpResponseControl);
	}

	public List<MessageEntity> loadVerifyMsg() {
		// Verification messages of every kind share this one conversation id.
		EMConversation conversation = EMChatManager.getInstance().getConversation("validate");
		List<EMMessage> messages = conversation.getAllMessages();
		List<MessageEntity> allVerifyMsg = new ArrayList<MessageEntity>();
		if(messages != null && messages.size() > 0 ) {
			// Asks the SDK to pull older messages from its database, starting before the first
			// in-memory message, with the conversation's total count as the page size.
			conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), conversation.getAllMsgCount());
			for(final EMMessage emessage : messages) {
				final MessageEntity message = MessageFactory.getInstance().creatHistoryMsg(emessage);
				// Messages that fail conversion or carry empty content are left out of the result
				// entirely.
				if(message==null||StringUtil.isEmpty(message.getMsgContent())) {
					continue;
				}
				
				// 判断是否操作过及设置UI
				switch(message.getMsgType()) {
				case 29: // 请求绑定子女
					// A bind request counts as handled once the locally stored parent record says
					// the child is bound.
					ParentsModel parentsModel = IMDaoControl.getInstance().getParentInfosByUid(message.getFromUserId());
					if(parentsModel!=null&&parentsModel.isBindChild()) {
						message.setSucceess(true);
					}
					
					break;
				case 28: // 添加好友请求
					// A friend request counts as handled when the sender already exists in the
					// local friend table.
					FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByUid(message.getFromUserId());
					if(friend!=null) {
						message.setSucceess(true);
					}
					break;
				case 27:  // 加群验证
					// Group membership is looked up by the message's huanxin id within its group
					// id.
					GroupMembersModel groupMember = IMDaoControl.getInstance().getMemberByHxId(message.getHuanxinId(), message.getGroupId());
					if(groupMember != null) {
						message.setSucceess(true);
					}
					break;
				case 50:
					String msgContent = null;
					// If the read throws, msgContent stays null and the finally block marks the
					// entry not handled.
					try {
						msgContent = emessage.getStringAttribute("content");
					}catch (EaseMobException e1) { 
						e1.printStackTrace();
					}finally {
						if(!TextUtils.isEmpty(msgContent)) {
							DatingSysMessageResponseEntity messageEntity = (DatingSysMessageResponseEntity) JsonUtils.parseJson2Obj(msgContent, DatingSysMessageResponseEntity.class);
							// The joined flag is read from shared preferences, keyed by the
							// applying member's user id and the dating id parsed from the JSON
							// content.
							boolean joined = ConstantSharedPreference.getAppointMentStatus(BaseApplication.getInstance().getAppContext(), 
									messageEntity.getMemberDetail().getUserId(), messageEntity.getDatingId());
							if(joined) {
								message.setSucceess(true);
							}else {
								message.setSucceess(false);
							}
						}else {
							message.setSucceess(false);
						}
					}
					break;
				}
				
				// Only entries that passed the null and empty-content check reach this point.
				allVerifyMsg.add(message);
			}
		}
		return allVerifyMsg;
	}
	
	/**
	 * For types 27, 28 and 29, this returns true when any entity in the list has a sender id equal
	 * to id. For every other type it returns false without scanning.
	 */
	private boolean isContain(int msgType,List<MessageEntity> allVerifyMsg,int id){
		switch (msgType) {
		case 27:
		case 28:
		case 29:
			for(MessageEntity mE:allVerifyMsg){
				if(mE.getFromUserId()==id){
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * Uses the same conversation and database load as loadVerifyMsg, but keeps only friend
	 * requests. The only handled check applied is the friend-table lookup.
	 */
	public List<MessageEntity> loadFriendVerifyMsg() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				"validate");
		List<EMMessage> messages = conversation.getAllMessages();
		List<MessageEntity> allVerifyMsg = new ArrayList<MessageEntity>();
		if (messages != null && messages.size() > 0) {
			conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(),
					conversation.getAllMsgCount());
			for (final EMMessage emessage : messages) {
				try {
					// Messages whose type attribute is anything else are skipped before any
					// conversion.
					if ("addFriendReq".equals(emessage
							.getStringAttribute("type"))) {
						final MessageEntity message = MessageFactory
								.getInstance().creatHistoryMsg(emessage);
						if (message == null
								|| StringUtil.isEmpty(message.getMsgContent())) {
							continue;
						}


						// 判断是否操作过及设置UI

						FriendsModel friend = IMDaoControl.getInstance()
								.getFriendInfosByUid(message.getFromUserId());
						if (friend != null) {
							message.setSucceess(true);
						}

						allVerifyMsg.add(message);
					}
				} catch (EaseMobException e) {
					// A failed attribute read skips only that message, and the scan goes on.
					continue;
				}
			}
		}
		return allVerifyMsg;
	}

}
