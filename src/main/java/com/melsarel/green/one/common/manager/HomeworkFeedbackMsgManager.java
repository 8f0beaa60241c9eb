/*
 * Turns messages of the IM conversation "homeworkFeedback" into list entries and feedback objects.
 * Each message carries its feedback as JSON in the "content" attribute, parsed into
 * HomeWorkFeedbackEntity. loadHomeWorkFeedbackMsg builds the conversation-list entry.
 * loadLastFeedbackMsg applies it to the newest message. loadAllFeedbackMsg returns every parsed
 * feedback in the conversation.
 */
package com.melsarel.green.one.common.manager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.entity.HomeWorkFeedbackEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业反馈会话（环信ID "homeworkFeedback"），每条消息的 content 为 HomeWorkFeedbackEntity
 */
public class HomeworkFeedbackMsgManager {

	private static final String FEEDBACK = "homeworkFeedback";

	public MessageEntity loadHomeWorkFeedbackMsg(EMMessage emMessage) throws EaseMobException {
		HomeWorkFeedbackEntity feedback = JsonUtils.parseJson2Obj(emMessage.getStringAttribute("content"), HomeWorkFeedbackEntity.class);
		MessageEntity msgEntity = new MessageEntity();
		EMConversation conversation = EMChatManager.getInstance().getConversation(FEEDBACK);
		// The unread count belongs to the whole conversation, not to this one message.
		msgEntity.setUnReadMsgCount(conversation.getUnreadMsgCount());
		msgEntity.setHuanxinId(FEEDBACK);
		msgEntity.setMsgType(34);
		msgEntity.setType(FEEDBACK);
		msgEntity.setHxMsgId(emMessage.getMsgId());
		// The feedback's own push time wins when it is positive; otherwise the message's send time
		// is used.
		msgEntity.setLastSpeakTime(feedback != null && feedback.getPushTime() > 0 ? feedback.getPushTime() : emMessage.getMsgTime());
		// A null parse still yields an entry, with null content.
		msgEntity.setMsgContent(feedback == null ? null : feedback.getMsg());
		return msgEntity;
	}

	/** 会话的最后一条作业反馈；不能解析时为 null */
	public MessageEntity loadLastFeedbackMsg(EMConversation conversation) {
		EMMessage last = conversation.getLastMessage();
		if (last == null) return null;
		try {
			return loadHomeWorkFeedbackMsg(last);
		} catch (EaseMobException e) {
			return null;
		}
	}

	public List<HomeWorkFeedbackEntity> loadAllFeedbackMsg() throws EaseMobException {
		List<HomeWorkFeedbackEntity> list = new ArrayList<HomeWorkFeedbackEntity>();
		// An exception from any one message's attribute ends the whole load; a null parse is just
		// skipped.
		for (EMMessage emMessage : EMChatManager.getInstance().getConversation(FEEDBACK).getAllMessages()) {
			HomeWorkFeedbackEntity feedback = JsonUtils.parseJson2Obj(emMessage.getStringAttribute("content"), HomeWorkFeedbackEntity.class);
			if (feedback != null) list.add(feedback);
		}
		return list;
	}
}
