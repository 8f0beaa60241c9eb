/*
 * Serializable value holding a message count, a course name, a topic type name and two type ids,
 * each through a plain getter and setter.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class SpecialMentionEntity implements Serializable{
	private int msgNum;
	private String courseName;
	private String topicTypeName;
	private int topicTypeId;
	private int raiseTypeId;
	public int getMsgNum() {
		return msgNum;
	}
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getTopicTypeName() {
		return topicTypeName;
	}
	public void setTopicTypeName(String topicTypeName) {
		this.topicTypeName = topicTypeName;
	}
	public int getTopicTypeId() {
		return topicTypeId;
	}
	public void setTopicTypeId(int topicTypeId) {
		this.topicTypeId = topicTypeId;
	}
	public int getRaiseTypeId() {
		return raiseTypeId;
	}
	public void setRaiseTypeId(int raiseTypeId) {
		this.raiseTypeId = raiseTypeId;
	}
	
}
