/*
 * Represents one chat message and converts it to and from the XML "Message" element exchanged with
 * the server. getContent writes the fields as attributes plus an escaped body child. messageFrom
 * reads the same layout back into a new GMMessage and also parses a time attribute, which
 * getContent itself never writes.
 */
package com.green.messenger.model.impl;

import com.green.framework.util.share.DateUtil;
import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.impl.NSElement;
import com.green.messenger.model.Body;
import com.green.messenger.model.Message;

import java.util.Date;

public class GMMessage implements Message {

	/**
	 * Type codes kept in the type field; getContent maps them to the "TextChat" and "GroupChat"
	 * attribute values.
	 */
	public static final int TEXT_CHAT = 0;
	public static final int GROUP_CHAT = 1;

	private String from = "";
	private String to = "";
	private int type = TEXT_CHAT;
	private String id = "";
	private String resourceId = "";
	private Body body;
	/**
	 * Defaults to the value DateUtil.now() returns when the object is built.
	 */
	private Date time = DateUtil.now();
	private String extBody = "";

	private boolean allowOffline = false;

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
	 * 资源ID
	 * 
	 * @return
	 */
	public String getResourceId() {
		return resourceId;
	}

	/**
	 * 设置资源ID
	 * 
	 * @param resourceId
	 */
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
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
	 * 是否离线消息
	 * 
	 * @return
	 */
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
		element.setAttributeValue("from", getFrom());
		element.setAttributeValue("to", getTo());
		element.setAttributeValue("id", getId());
		// resid is written only when non-empty; the field starts as "", so a message without a
		// resource id carries no such attribute.
		if (!this.getResourceId().equals("")) {
			element.setAttributeValue("resid", getResourceId());
		}

		// ofs="1" appears only for messages that allow offline delivery; messageFrom reads any
		// other value back as false.
		if (allowOffline) {
			element.setAttributeValue("ofs", "1");
		}

		// A type other than 0 or 1 gets no type attribute at all.
		if (this.getType() == GMMessage.TEXT_CHAT) {
			element.setAttributeValue("type", "TextChat");
		} else if (this.getType() == GROUP_CHAT) {
			element.setAttributeValue("type", "GroupChat");
		}

		Element body = new NSElement("body");
		// A body must be set before calling, since its content is read here; the text is
		// XML-escaped before it goes into the body element.
		body.setValue(NSElement.xmlEncoding(this.getBody().getContent()));
		element.add(body);
		return element;
	}

	/**
	 * Builds a fresh message from a received element; apart from the body, attribute values are
	 * stored as received, without XML decoding.
	 */
	public static Message messageFrom(Element response) {
		Message message = new GMMessage();
		/* 离线消息 */
		if (response.getAttributeValue("ofs").equals("1")) {
			message.setAllowOffline(true);
		} else {
			message.setAllowOffline(false);
		}
		/* 消息类别 */
		if (response.getAttributeValue("type").equalsIgnoreCase("TextChat")) {
			// Reached only when the type attribute reads TextChat in any letter case; every other
			// value, such as GroupChat or an unknown word, falls to GROUP_CHAT below.
			message.setType(GMMessage.TEXT_CHAT);
		} else {
			message.setType(GMMessage.GROUP_CHAT);
		}
		/* 消息ID */
		message.setId(response.getAttributeValue("id"));

		/* 资源ID */
		message.setResourceId(response.getAttributeValue("resid"));

		message.setFrom(response.getAttributeValue("from"));
		message.setTo(response.getAttributeValue("to"));
		message.setBody(new GMBody(NSElement.xmlDecoding(response.getElementValue("body"))));

		// The time attribute is parsed with a pattern of date, then hours, minutes, seconds and
		// milliseconds.
		message.setTime(DateUtil.getDate(response.getAttributeValue("time"), "yyyy-MM-dd HH:mm:ss.SSS"));
		return message;
	}

	/**
	 * 获取消息类别
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置消息类别
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 扩展体
	 * 
	 * @param extBody
	 */
	public void setExtBody(String extBody) {
		this.extBody = extBody;
	}

	/**
	 * 扩展体
	 * 
	 * @return
	 */
	public String getExtBody() {
		return this.extBody;
	}

}
