/*
 * Represents one notification tied to a task, node and state code. It converts to and from the
 * same "Message" XML element that chat messages use, marked with notify="1". getContent writes the
 * fields as attributes, escaping the task id, node id and body text. notifyFrom reverses this: it
 * decodes those three, parses statecode and time, and keeps other attributes as received.
 */
package com.green.messenger.model.impl;

import com.green.framework.util.share.DateUtil;
import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.impl.NSElement;
import com.green.messenger.model.Body;
import com.green.messenger.model.Notify;

import java.util.Date;

public class GMNotify implements Notify {

	/**
	 * Same code values as GMMessage's constants, which notifyFrom uses when setting the type.
	 */
	public static final int TEXT_CHAT = 0;
	public static final int GROUP_CHAT = 1;

	private int type = GMNotify.TEXT_CHAT;
	/**
	 * Unlike in GMMessage, sender, recipient and id start as null rather than "".
	 */
	private String from;
	private String to;
	private String id;
	private String taskId = "";
	private String nodeId = "";
	private int stateCode = 0;
	private Body body;
	private Date time = DateUtil.now();
	private String extBody = "";

	private boolean allowOffline = false;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * 发送者
	 * 
	 * @return
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * 设置发送者
	 * 
	 * @param from
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * 接收者
	 * 
	 * @return
	 */
	public String getTo() {
		return to;
	}

	/**
	 * 设置接收者
	 * 
	 * @param to
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * 消息ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置消息ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取内容
	 * 
	 * @return
	 */
	public Body getBody() {
		return body;
	}

	/**
	 * 设置内容
	 * 
	 * @param body
	 */
	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * 消息类别
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取消息类别
	 * 
	 * @return
	 */
	public int getType() {
		return this.type;
	}

	public boolean getAllowOffline() {
		return allowOffline;
	}

	/**
	 * 设置是否离线消息
	 * 
	 * @param allowOffline
	 */
	public void setAllowOffline(boolean allowOffline) {
		this.allowOffline = allowOffline;
	}

	/**
	 * 获取发送时间
	 * 
	 * @return
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * 设置发送时间
	 * 
	 * @param time
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	@Override
	public Element getContent() {
		Element element = new NSElement("Message");
		// Marks the element as a notification, which sets it apart from GMMessage output that
		// shares the "Message" tag.
		element.setAttributeValue("notify", "1");
		element.setAttributeValue("from", getFrom());
		element.setAttributeValue("to", getTo());
		element.setAttributeValue("id", getId());

		// ofs="1" is written only when offline delivery is allowed; notifyFrom treats any other
		// value as false.
		if (allowOffline) {
			element.setAttributeValue("ofs", "1");
		}

		// Task and node ids are escaped here and decoded in notifyFrom, so characters such as & or
		// < survive the round trip.
		element.setAttributeValue("taskid", NSElement.xmlEncoding(this.getTaskId()));
		element.setAttributeValue("nodeid", NSElement.xmlEncoding(this.getNodeId()));
		// The state code goes out as decimal text, so 3 becomes "3", which notifyFrom turns back
		// into 3.
		element.setAttributeValue("statecode", "" + this.getStateCode());

		// Types other than 0 and 1 write no type attribute.
		if (this.getType() == GMNotify.TEXT_CHAT) {
			element.setAttributeValue("type", "TextChat");
		} else if (this.getType() == GMNotify.GROUP_CHAT) {
			element.setAttributeValue("type", "GroupChat");
		}

		Element body = new NSElement("body");
		// A body must be set first because its content is read here.
		body.setValue(NSElement.xmlEncoding(this.getBody().getContent()));
		element.add(body);
		return element;
	}

	/**
	 * Builds a new notification from a received element; id, from and to are stored as received,
	 * without XML decoding.
	 */
	public static Notify notifyFrom(Element response) {
		Notify notify = new GMNotify();

		notify.setId(response.getAttributeValue("id"));

		notify.setFrom(response.getAttributeValue("from"));
		notify.setTo(response.getAttributeValue("to"));

		/* 离线消息 */
		if (response.getAttributeValue("ofs").equals("1")) {
			notify.setAllowOffline(true);
		} else {
			notify.setAllowOffline(false);
		}
		/* 消息类别 */
		if (response.getAttributeValue("type").equalsIgnoreCase("TextChat")) {
			// Chosen only for "TextChat" in any letter case; every other type value maps to
			// GROUP_CHAT.
			notify.setType(GMMessage.TEXT_CHAT);
		} else {
			notify.setType(GMMessage.GROUP_CHAT);
		}

		notify.setTaskId(NSElement.xmlDecoding(response.getAttributeValue("taskid")));
		notify.setNodeId(NSElement.xmlDecoding(response.getAttributeValue("nodeid")));
		// A statecode that is not an integer makes Integer.valueOf throw NumberFormatException,
		// which aborts the parse.
		notify.setStateCode(Integer.valueOf(response.getAttributeValue("statecode")));

		notify.setBody(new GMBody(NSElement.xmlDecoding(response.getElementValue("body"))));

		// The time is parsed with a millisecond-precision date and time pattern; getContent never
		// writes this attribute.
		notify.setTime(DateUtil.getDate(response.getAttributeValue("time"), "yyyy-MM-dd HH:mm:ss.SSS"));
		return notify;
	}

	public void setExtBody(String extBody) {
		this.extBody = extBody;
	}

	public String getExtBody() {
		return extBody;
	}

}
