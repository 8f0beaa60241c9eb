/*
 * Builds list entries for the system conversation. handleSystemMsg and getMessageFromResponse map
 * one message's JSON content to a title and a text with message type 39. loadSystemMsg takes the
 * last chat through the inherited loadLasterChat, refreshes its unread count and hands it to the
 * inherited mDelAllRelMsgFromListListener when that is set. loadAll rebuilds every stored message
 * through MessageFactory and splits the results by whether their type is weike_new.
 */
package com.melsarel.green.one.common.manager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.base.BaseMessageManager;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统会话（环信ID "system"）中的消息：系统公告、课程、支付、答疑和微课分享
 */
public class SystemMsgManager extends BaseMessageManager {

	private static final String SYSTEM = "system";

	/**
	 * 系统公告（type "sysMessage"），content 为 {"title", "msg"}
	 */
	public MessageEntity handleSystemMsg(EMMessage emMessage) throws EaseMobException {
		String content = emMessage.getStringAttribute("content");
		MessageEntity msgEntity = getMessageFromResponse(content, emMessage);
		// The type is set afterwards because getMessageFromResponse leaves it empty.
		msgEntity.setType(emMessage.getStringAttribute("type"));
		return msgEntity;
	}

	@Override
	public <T> MessageEntity getMessageFromResponse(T responseData, EMMessage emMsg) {
		// responseData must be the raw content string; any other type fails here with a
		// ClassCastException.
		String content = (String) responseData;
		MessageEntity msgEntity = new MessageEntity();
		// The unread count is taken from the whole system conversation, not from this one message.
		EMConversation conversation = EMChatManager.getInstance().getConversation(SYSTEM);
		msgEntity.setUnReadMsgCount(conversation.getUnreadMsgCount());
		msgEntity.setHuanxinId(SYSTEM);
		msgEntity.setMsgType(39);
		msgEntity.setHxMsgId(emMsg.getMsgId());
		msgEntity.setLastSpeakTime(emMsg.getMsgTime());
		msgEntity.setMsgTitle(JsonUtils.getJsonValue(content, "title"));
		msgEntity.setMsgContent(JsonUtils.getJsonValue(content, "msg"));
		return msgEntity;
	}

	/** 系统会话的最后一条消息 */
	public MessageEntity loadSystemMsg(EMConversation conversation) {
		MessageEntity msg = loadLasterChat(conversation);
		if (msg != null) {
			// Replaces whatever count loadLasterChat set with the count of the conversation passed
			// in.
			msg.setUnReadMsgCount(conversation.getUnreadMsgCount());
			msg.setHuanxinId(SYSTEM);
			if (mDelAllRelMsgFromListListener != null) mDelAllRelMsgFromListListener.iterateAndDelFromList(msg);
		}
		return msg;
	}

	/** 系统会话的全部消息（不含微课分享） */
	public List<MessageEntity> loadAllSystemMsg() {
		return loadAll(false);
	}

	/** 系统会话中的微课分享消息 */
	public List<MessageEntity> loadAllWeikeShareMsg() {
		return loadAll(true);
	}

	private List<MessageEntity> loadAll(boolean weikeShare) {
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		EMConversation conversation = EMChatManager.getInstance().getConversation(SYSTEM);
		for (EMMessage emMessage : conversation.getAllMessages()) {
			MessageEntity msg = MessageFactory.getInstance().creatHistoryMsg(emMessage);
			// Messages the factory can't build, or that have empty content, are left out of both
			// lists.
			if (msg == null || StringUtil.isEmpty(msg.getMsgContent())) continue;
			// Compares two booleans: with weikeShare true only weike_new messages pass, with false
			// every other type does, a null type included.
			if (weikeShare == "weike_new".equals(msg.getType())) list.add(msg);
		}
		return list;
	}
}
