/*
 * Mutable holder for one group system command: the group id, name and easeId, the action, the
 * affected member and operator, a prior status string and the SMessage it came from. Every field
 * has a getter and setter and starts null.
 */
package com.obvifen.lib.homepage.contacts.model;

import com.obvifen.im.model.SMessage;

/**
 * 群系统命令：群的变动（action）、涉及的成员与原始消息
 */
public class SysCmdGroup {
	private String id;
	private String name;
	private String easeId;
	/**
	 * A free-form String. This class does not check its value against any set of actions.
	 */
	private String action;
	private String memberId;
	private String operator;
	private String originStatus;
	/**
	 * Holds the SMessage reference as set; no copy is taken.
	 */
	private SMessage originMsg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEaseId() {
		return easeId;
	}

	public void setEaseId(String easeId) {
		this.easeId = easeId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOriginStatus() {
		return originStatus;
	}

	public void setOriginStatus(String originStatus) {
		this.originStatus = originStatus;
	}

	public SMessage getOriginMsg() {
		return originMsg;
	}

	public void setOriginMsg(SMessage originMsg) {
		this.originMsg = originMsg;
	}
}
