/*
 * Turns messages of the homework-reminder conversation into list entries or reminder entities by
 * parsing each message's string attribute content as JSON into a HomeWorkRemindEntity.
 * loadLastRemindMsg wraps loadHomeWorkRemindMsg for a conversation's last message and turns a
 * missing attribute into null. loadAllRemindMsg walks every stored message and keeps the ones that
 * parse.
 */
package com.melsarel.green.one.common.manager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.entity.HomeWorkRemindEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业提醒会话（环信ID "homeworkRemind"），每条消息的 content 为 HomeWorkRemindEntity
 */
public class HomeworkRemindMsgManager {

	private static final String REMIND = "homeworkRemind";

	public MessageEntity loadHomeWorkRemindMsg(EMMessage emMessage) throws EaseMobException {
		HomeWorkRemindEntity remind = JsonUtils.parseJson2Obj(emMessage.getStringAttribute("content"), HomeWorkRemindEntity.class);
		MessageEntity msgEntity = new MessageEntity();
		EMConversation conversation = EMChatManager.getInstance().getConversation(REMIND);
		// The unread count comes from the fixed reminder conversation, not from the conversation
		// the message was read from.
		msgEntity.setUnReadMsgCount(conversation.getUnreadMsgCount());
		msgEntity.setHuanxinId(REMIND);
		msgEntity.setMsgType(33);
		msgEntity.setType(REMIND);
		msgEntity.setHxMsgId(emMessage.getMsgId());
		// The reminder's push time wins only when it is positive, e.g. a push time of 0 or an
		// unparsed content falls back to the message's own time.
		msgEntity.setLastSpeakTime(remind != null && remind.getPushTime() > 0 ? remind.getPushTime() : emMessage.getMsgTime());
		msgEntity.setMsgContent(remind == null ? null : remind.getMsg());
		return msgEntity;
	}

	/** 会话的最后一条作业提醒；不能解析时为 null */
	public MessageEntity loadLastRemindMsg(EMConversation conversation) {
		EMMessage last = conversation.getLastMessage();
		if (last == null) return null;
		try {
			return loadHomeWorkRemindMsg(last);
		} catch (EaseMobException e) {
			// A last message without a content attribute gives null instead of an exception.
			return null;
		}
	}

	/**
	 * One message without a content attribute aborts the whole load with the exception.
	 */
	public List<HomeWorkRemindEntity> loadAllRemindMsg() throws EaseMobException {
		List<HomeWorkRemindEntity> list = new ArrayList<HomeWorkRemindEntity>();
		for (EMMessage emMessage : EMChatManager.getInstance().getConversation(REMIND).getAllMessages()) {
			HomeWorkRemindEntity remind = JsonUtils.parseJson2Obj(emMessage.getStringAttribute("content"), HomeWorkRemindEntity.class);
			// Null parse results are dropped, so the list can be shorter than the conversation.
			if (remind != null) list.add(remind);
		}
		return list;
	}
}
