/*
 * Serializable holder for one message entry, gathering group, sender and user ids, title and
 * content, an unread count, a last speak time, flags for top, read, mute and success, and several
 * ids tied to the message. Every accessor is a plain getter or setter with no checks, so the
 * object's consistency rests on the code that fills it.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * a field breaks reading objects serialized before.
 */
public class MessageEntity implements Serializable {
	private int groupId;
	private String msgTitle;
	private String msgContent;
	private int msgType;
	/**
	 * A plain int that nothing here bounds or resets.
	 */
	private int unReadMsgCount;
	private long lastSpeakTime;
	/**
	 * Boolean flags use isX getters and setX setters, e.g. isTop and setTop for the field isTop,
	 * so bean-style tools see a property named top.
	 */
	private boolean isTop;
	private boolean isReaded;
	private boolean isMute;
	/**
	 * figureUrl, userId and huanxinId are protected, so subclasses can read and write them without
	 * the accessors.
	 */
	protected String figureUrl;
	protected int userId;
	protected String huanxinId;
	/**
	 * fromUserId, userId and createUserId are three separate ints; setting one does not change the
	 * others.
	 */
	private int fromUserId;
	/**
	 * The setter keeps the given UserDetailInfosModel reference, so later changes to that object
	 * show through getUserDetail.
	 */
	private UserDetailInfosModel userDetail;
	private String userName;
	private String attachMsg;
	private String localChatBgUri;
	/**
	 * msgId is an int, while hxMsgId and postId are held as a String and a long.
	 */
	private int msgId;
	private String signature;
	/**
	 * Spelled isSucceess, with accessors isSucceess and setSucceess; callers must use that
	 * spelling.
	 */
	private boolean isSucceess;
	private String hxMsgId;
	
	private int createUserId;
	
	private long postId;
	
	/**
	 * A String, separate from the int msgType.
	 */
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLocalChatBgUri() {
		return localChatBgUri;
	}

	public void setLocalChatBgUri(String localChatBgUri) {
		this.localChatBgUri = localChatBgUri;
	}

	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isSucceess() {
		return isSucceess;
	}

	public void setSucceess(boolean isSucceess) {
		this.isSucceess = isSucceess;
	}

	public String getHxMsgId() {
		return hxMsgId;
	}

	public void setHxMsgId(String hxMsgId) {
		this.hxMsgId = hxMsgId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAttachMsg() {
		return attachMsg;
	}

	public void setAttachMsg(String attachMsg) {
		this.attachMsg = attachMsg;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public UserDetailInfosModel getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetailInfosModel userDetail) {
		this.userDetail = userDetail;
	}
	
	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public long getLastSpeakTime() {
		return lastSpeakTime;
	}

	public void setLastSpeakTime(long lastSpeakTime) {
		this.lastSpeakTime = lastSpeakTime;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}
	
	
}
