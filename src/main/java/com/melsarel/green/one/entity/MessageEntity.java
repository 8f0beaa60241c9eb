/*
 * Serializable holder for one message or conversation entry: title and text, an int msgType and a
 * String type, the last activity time, several flags, group, sender and creator ids, an unread
 * count and a linked UserDetailInfosModel. Accessors hold no logic, so any combination of values
 * is accepted as set. Java serialization of an instance with userDetail set also depends on
 * UserDetailInfosModel being Serializable.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.io.Serializable;

/**
 * 消息内容实体
 */
public class MessageEntity implements Serializable {

	private String msgTitle;
	/**
	 * 通讯录 老师类型 联系人列表 老师 聊天记录Item 教务 通知类型 1 ： 通讯录 老师类型 文本 2 ：通讯录 老师类型 语音
	 * 3 ： 联系人列表 老师 4 ： 聊天记录Item 教务类型 5：文本 6：语音 7：标题Item
	 */
	private int msgType;
	private String msgContent;
	/**
	 * Stored as a long, while GroupListInfoEntity stores lastSpeakTime as a String, so copying
	 * between the two needs a conversion.
	 */
	private long lastSpeakTime;
	private boolean isTop;
	/**
	 * Booleans default to false, so a new entity reads as not pinned, not read, not succeeded and
	 * not muted until set.
	 */
	private boolean isReaded;
	private boolean isSucceess;
	
	//本地存储的聊天背景
	private String localChatBgUri;
	
	// 群ID
	private int groupId;
	// 群聊发送方id
	private int fromUserId;

	/**
	 * Defaults to 0 when unset, like every int id here, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int createUserId;

	/**
	 * Held as given; nothing here updates it when isReaded changes.
	 */
	private int unReadMsgCount;
	
	/**
	 * These three fields are protected, so subclasses and classes in this package reach them
	 * without the accessors.
	 */
	protected String huanxinId;
	//用户ID
	protected int userId;
	//用户头像
	protected String figureUrl;
	
	//消息id
    private long postId;
    
    //是否免打扰
	private boolean isMute;
	
	//类型：single：单聊；group：群聊；system：新的朋友
	private String type;
	
	private int msgId;
	
	//个性签名
	private String signature;

	/**
	 * hxMsgId is a String and msgId an int; these ids are separate fields, and nothing here keeps
	 * them in step with each other or with postId.
	 */
	private String hxMsgId;
	
	//群名称/全名
	private String userName;
	
	//备注
	private String attachMsg;
	
	// 关联的用户实体
	private UserDetailInfosModel userDetail;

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

	/**
	 * JavaBean naming turns isMute and setMute into a property called mute rather than isMute,
	 * which matters to tools that map by bean properties; the same holds for top, readed and
	 * succeess.
	 */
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
