/*
 * Holds what one row of a group list shows: an icon, the group name, and the sender, text and time
 * of the latest message. The only constructor takes all five values, so there is no no-argument
 * way to create one, and setters change them afterwards. Times are kept as text and are not parsed
 * or compared as times.
 */
package com.melsarel.green.one.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class GroupListInfoEntity implements Serializable{
	/**
	 * Drawable does not implement Serializable, so the field is transient; Java serialization
	 * skips it and a deserialized copy has groupIcon null until setGroupIcon is called again.
	 */
	private transient Drawable groupIcon; // 群小图标
	private String groupName;   // 群名称
	private String lastSpeaker; // 最近说话人
	private String lastContent; // 最近群消息内容
	private String lastSpeakTime; //最近一条群消息发送时间
	
	public GroupListInfoEntity(Drawable groupIcon, String groupName,
			String lastSpeaker, String lastContent, String lastSpeakTime) {
		this.groupIcon = groupIcon;
		this.groupName = groupName;
		this.lastSpeaker = lastSpeaker;
		this.lastContent = lastContent;
		this.lastSpeakTime = lastSpeakTime;
		
	}
	public Drawable getGroupIcon() {
		return groupIcon;
	}
	/**
	 * 设置群聊头像
	 * @param groupIcon
	 */
	public void setGroupIcon(Drawable groupIcon) {
		this.groupIcon = groupIcon;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getLastSpeaker() {
		return lastSpeaker;
	}
	/**
	 * 设置发消息最近的人名称
	 * @param lastSpeaker
	 */
	public void setLastSpeaker(String lastSpeaker) {
		this.lastSpeaker = lastSpeaker;
	}
	public String getLastContent() {
		return lastContent;
	}
	/**
	 * 设置群消息最新一条消息内容
	 * @param lastContent
	 */
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public String getLastSpeakTime() {
		return lastSpeakTime;
	}
	/**
	 * 设置群消息最新一条消息发送时间
	 * @param lastSpeakTime
	 */
	public void setLastSpeakTime(String lastSpeakTime) {
		this.lastSpeakTime = lastSpeakTime;
	}
	
	

}
