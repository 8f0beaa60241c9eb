/*
 * Holds four message and group identifiers, a huanxinId, a String messageId, an int groupId and a
 * String groupHxId, each with a plain getter and setter.
 */
package com.melsarel.green.one.entity;

public class MsgReturnEntity {

	private String huanxinId;
    private String messageId;
    /**
     * groupId and groupHxId are set separately; nothing here checks that they name the same group.
     */
    private int groupId;
    private String groupHxId;
    
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getHuanxinId() {
		return huanxinId;
	}
	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}
	public String getGroupHxId() {
		return groupHxId;
	}
	public void setGroupHxId(String groupHxId) {
		this.groupHxId = groupHxId;
	}
	
}
