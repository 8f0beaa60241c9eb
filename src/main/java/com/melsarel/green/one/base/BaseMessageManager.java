/*
 * Turns the last message of a chat conversation into a MessageEntity through MessageFactory. When
 * a listener is set through setOnDelAllRelMsgFromList, loadVerifyMsg and loadLastChatMsg pass the
 * new entity to it, so related entries can be removed from a list; loadLasterChat skips that step.
 * Subclasses build entities from server data in getMessageFromResponse.
 */
package com.melsarel.green.one.base;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.custom.inteface.IDelAllRelMsgFromListListener;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.StringUtil;

/**
 * Message管理基类，提供基本的方法
 */
public abstract class BaseMessageManager {
	
	protected IDelAllRelMsgFromListListener mDelAllRelMsgFromListListener;
	protected UserDetailInfosModel inviterInfos;
	
	/**
	 * 从服务器返回的数据中生成MessageEntity
	 * @param responseData 请求服务器返回的数据
	 * @return MessageEntity
	 */
	public abstract <T> MessageEntity getMessageFromResponse(T responseData, EMMessage emMsg);
	
	public void setOnDelAllRelMsgFromList(IDelAllRelMsgFromListListener listener){
		mDelAllRelMsgFromListListener = listener;
	}

	
	/**
	 * Returns null when the factory yields nothing or empty content. Otherwise the entity gets the
	 * conversation's unread count, the fixed id validate and the validation title string.
	 */
	public MessageEntity loadVerifyMsg(Context act, EMConversation emConversation) {
		EMMessage emMessage = emConversation.getLastMessage();
		MessageEntity tempMsgEntity = MessageFactory.getInstance().creatHistoryMsg(emMessage);
		if (tempMsgEntity == null || StringUtil.isEmpty(tempMsgEntity.getMsgContent())) return null;
		if (mDelAllRelMsgFromListListener!=null) mDelAllRelMsgFromListListener.iterateAndDelFromList(tempMsgEntity);
		int unReadMsgCount = emConversation.getUnreadMsgCount();
		tempMsgEntity.setUnReadMsgCount(unReadMsgCount);
		tempMsgEntity.setHuanxinId("validate");
		tempMsgEntity.setMsgTitle(act.getString(R.string.str_validate_tip));
		return tempMsgEntity;
	}

	public MessageEntity loadLastChatMsg(EMConversation emConversation) {
		MessageEntity tempMsgEntity = MessageFactory.getInstance().
				creatHistoryMsg(emConversation.getLastMessage());

		// Unlike loadVerifyMsg, this keeps entities with empty content; only a null entity skips
		// the listener.
		if (tempMsgEntity == null) return tempMsgEntity;
		if (mDelAllRelMsgFromListListener !=null)
			mDelAllRelMsgFromListListener.iterateAndDelFromList(tempMsgEntity);
		return tempMsgEntity;
	}

	/**
	 * A plain conversion, with no listener call and no changes to fields.
	 */
	public MessageEntity loadLasterChat(EMConversation emConversation) {
		EMMessage lastMsg = emConversation.getLastMessage();
		MessageEntity tempMsgEntity = MessageFactory.getInstance().creatHistoryMsg(lastMsg);
		return tempMsgEntity;
	}
}
