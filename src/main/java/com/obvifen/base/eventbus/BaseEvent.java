/*
 * Base event carrying an int type and a message text. getTag returns the runtime subclass's simple
 * name, so each subclass gets its own tag.
 */
package com.obvifen.base.eventbus;

/**
 * 事件总线上所有事件的基类：事件类型与附带的提示文本
 */
public class BaseEvent {
	private int type;
	private String msg;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTag() {
		return getClass().getSimpleName();
	}
}
