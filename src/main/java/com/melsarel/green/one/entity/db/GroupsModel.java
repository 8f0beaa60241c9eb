/*
 * Holds one chat group as a row of the groups table: name, code, avatars, owner, member count, the
 * last chat message and per-user flags for top, mute, anonymity and ring. groupId is unique, so
 * each group has at most one row. Managers, members, checked state, childCheckCount and status are
 * plain fields without columns; callers fill them and they are lost on reload. clone(GroupsModel)
 * copies a second instance's persisted server values into this object, while local-only values
 * stay as they are.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "groups")
public class GroupsModel extends BaseDB4NoUnique implements Serializable,Cloneable {

	/**
	 * 群图背景
	 */
	@DatabaseField(columnName = "localChatBgUri")
	private String localChatBgUri;
	
	/**
	 * 群图背景
	 * @return
	 */
	public String getLocalChatBgUri() {
		return localChatBgUri;
	}

	/**
	 * 群图背景
	 * @param localChatBgUri
	 */
	public void setLocalChatBgUri(String localChatBgUri) {
		this.localChatBgUri = localChatBgUri;
	}
	
	/**
	 * No column: the manager list is never stored and is null after a load until a caller sets it.
	 */
	private List<UserDetailInfosModel> groupManagers;

	/**
	 * 群组管理员
	 * @return
	 */
	public List<UserDetailInfosModel> getGroupManager() {
		return groupManagers;
	}

	/**
	 * 群组管理员
	 * @param groupManager
	 */
	public void setGroupManager(List<UserDetailInfosModel> groupManager) {
		this.groupManagers = groupManager;
	}
	/**
	 * 创建时间
	 */
	@DatabaseField(columnName = "create_time")
	private long regDate;
	
	/**
	 * 群组头像
	 */
	@DatabaseField(columnName = "group_figure_url")
	private String groupFigureUrl;

	/**
	 * 群组完整的头像
	 */
	@DatabaseField(columnName = "group_full_figure_url")
	private String groupFullFigureUrl;
	

	
	/**
	 * 创建时间
	 * @return
	 */
	public long getRegDate() {
		return regDate;
	}

	/**
	 * 创建时间
	 * @param regDate
	 */
	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	/**
	 * 群组头像
	 * @return
	 */
	public String getGroupFigureUrl() {
		return groupFigureUrl;
	}

	/**
	 * 群组头像
	 * @param groupFigureUrl
	 */
	public void setGroupFigureUrl(String groupFigureUrl) {
		this.groupFigureUrl = groupFigureUrl;
	}
	
	/**
	 * 群组完整的头像
	 * @return
	 */
	public String getGroupFullFigureUrl() {
		return groupFullFigureUrl;
	}

	/**
	 * 群组完整的头像
	 * @param groupFullFigureUrl
	 */
	public void setGroupFullFigureUrl(String groupFullFigureUrl) {
		this.groupFullFigureUrl = groupFullFigureUrl;
	}
	
	/**
	 * 群聊类型(0:普通群 1:普通加验证群 2:AA群)
	 */
	@DatabaseField(columnName = "validation")
	private int validation;

	/**
	 * 群聊类型(0:普通群 1:普通加验证群 2:AA群)
	 * @return
	 */
	public int getValidation() {
		return validation;
	}

	/**
	 * 群聊类型(0:普通群 1:普通加验证群 2:AA群)
	 * @param validation
	 */
	public void setValidation(int validation) {
		this.validation = validation;
	}

	/**
	 * 群组号 货号
	 */
	@DatabaseField(columnName = "group_code")
	private String groupCode;
	
	/**
	 * 群组号 货号
	 * @return
	 */
	public String getGroupCode() {
		return groupCode;
	}

	/**
	 * 群组号 货号
	 * @param groupCode
	 */
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	/**
	 * 群组名字
	 */
	@DatabaseField(columnName = "group_name")
	private String groupName;

	/**
	 *群组名字
	 * @return
	 */
	public String getName() {
		// Same field as getGroupName, so either getter returns the same value and either setter
		// changes both.
		return groupName;
	}

	/**
	 * 群组名字
	 * @param name
	 */
	public void setName(String name) {
		this.groupName = name;
	}

	/**
	 * 群组ID
	 */
	@DatabaseField(canBeNull=false,columnName = "group_id",unique=true)
	private int groupId;
	
	/**
	 * 群ID
	 * @return
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * 群ID
	 * @param groupId
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * 群拥有者
	 */
	@DatabaseField(canBeNull=false,columnName = "owen_id",unique=false)
	private int createUserId;
	
	/**
	 * 群拥有者
	 * @return
	 */
	public int getOwnerId() {
		return createUserId;
	}

	/**
	 * 群拥有者
	 * @param ownerId
	 */
	public void setOwnerId(int ownerId) {
		this.createUserId = ownerId;
	}

	/**
	 * 群是否公开
	 */
	@DatabaseField(columnName = "is_public")
	private int isPublic;
	
	/**
	 * 群是否公开
	 * @return
	 */
	public int getIsPublic() {
		return isPublic;
	}

	/**
	 * 群是否公开
	 * @param isPublic 0-公开 1-不公开
	 */
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * 群介绍
	 */
	@DatabaseField(columnName = "desc")
	private String groupDesc;
	
	/**
	 * 群介绍
	 * @return
	 */
	public String getDesc() {
		// getDesc and getGroupDesc both return groupDesc, and setDesc and setGroupDesc both write
		// it.
		return groupDesc;
	}

	/**
	 * 群介绍
	 * @param desc
	 */
	public void setDesc(String desc) {
		this.groupDesc = desc;
	}

	/**
	 * 成员数
	 */
	@DatabaseField(columnName = "member_count")
	private int memberCount;
	
	/**
	 * 成员数
	 * @return
	 */
	public int getMemberCount() {
		return memberCount;
	}

	/**
	 * 成员数
	 * @param memberCount
	 */
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * 群在用户的昵称
	 */
	@DatabaseField(columnName = "group_nick_name")
	private String groupNickname;
	
	
	/**
	 * 群在用户的昵称
	 * @return
	 */
	public String getGroupNickname() {
		return groupNickname;
	}
	
	/**
	 * 群在用户的昵称
	 * @param groupNickname
	 */
	public void setGroupNickname(String groupNickname) {
		this.groupNickname = groupNickname;
	}


	/**
	 * 群组名字
	 * @return
	 */
	public String getGroupName() {
		return groupName;
	}
	
	/**
	 * 群组名字
	 * @param groupNum
	 */
	public void setGroupName(String groupNum) {
		// Despite the parameter name, this writes the group name, the same field setName writes.
		this.groupName = groupNum;
	}

	/**
	 * 群主ID
	 * @return
	 */
	public int getCreateUserId() {
		return createUserId;
	}

	/**
	 * 群主ID
	 * @param createUserId
	 */
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * 群介绍
	 * @return
	 */
	public String getGroupDesc() {
		return groupDesc;
	}

	/**
	 * 群介绍
	 * @param groupDesc
	 */
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	
	/**
	 * 是否匿名，0：不隐藏，1：匿名
	 */
	@DatabaseField(columnName = "anonymity")
	private int anonymity;
	
	/**
	 * 是否匿名，0：不隐藏，1：匿名
	 * @return
	 */
	public int getAnonymity() {
		return anonymity;
	}

	/**
	 * 是否匿名，0：不隐藏，1：匿名
	 * @param anonymity
	 */
	public void setAnonymity(int anonymity) {
		this.anonymity = anonymity;
	}
	
	/**
	 *  允许群内成员给其它群成员手机充值认证，0：不允许，1：允许
	 */
	@DatabaseField(columnName = "authentication")
	private int authentication;
	
	/**
	 * 是否允许群内成员给其它群成员手机充值认证，0：不允许，1：允许
	 * @return
	 */
	public int getAuthentication() {
		return authentication;
	}

	/**
	 * 是否允许群内成员给其它群成员手机充值认证，0：不允许，1：允许
	 * @param authentication
	 */
	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	/**
	 * 聊天内容
	 */
	@DatabaseField(columnName = "chat_message")
	private String chatMessage;
	
	/**
	 * 聊天内容
	 * @return
	 */
	public String getChatMessage() {
		return chatMessage;
	}

	/**
	 * 聊天内容
	 * @param chatMessage
	 */
	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}
	
	/**
	 * 群消息时间
	 */
	@DatabaseField(columnName = "chat_time")
	private String chatTime;
	
	/**
	 * 群消息时间
	 * @return
	 */
	public String getChatTime() {
		return chatTime;
	}

	/**
	 * 群消息时间
	 * @param chatTime
	 */
	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	/**
	 * 是否置顶（总是显示在前面）：0-不置顶 1-置顶
	 */
	@DatabaseField(columnName = "is_top")
	private int isTop;
	
	/**
	 * 是否置顶（总是显示在前面）：0-不置顶 1-置顶
	 * @return
	 */
	public int getIsTop() {
		return isTop;
	}

	/**
	 * 是否置顶（总是显示在前面）：0-不置顶 1-置顶
	 * @param isTop
	 */
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	/**
	 * 是否静音：0-不静音 1-静音
	 */
	@DatabaseField(columnName = "is_mute")
	private int mute;
	
	/**
	 * 是否静音：0-不静音 1-静音
	 * @return
	 */
	public int getIsMute() {
		return mute;
	}

	/**
	 * 是否静音：0-不静音 1-静音
	 * @param isMute
	 */
	public void setIsMute(int isMute) {
		this.mute = isMute;
	}

	/**
	 * 群消息提示铃声
	 */
	@DatabaseField(columnName = "ring")
	private String ring;
	
	/**
	 * 群消息提示铃声
	 * @return
	 */
	public String getRing() {
		return ring;
	}

	/**
	 * 群消息提示铃声
	 * @param ring
	 */
	public void setRing(String ring) {
		this.ring = ring;
	}
	/**
	 * Selection state for a list only; not a column, not copied by clone, and false after every
	 * load.
	 */
	private boolean isChecked;
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * Flips the checked state, e.g. false becomes true and a second call returns it to false.
	 */
	public void toggle(){ 
	     isChecked = !isChecked; 
	}
	/**
	 * Not stored and not computed here; the caller sets and keeps it up to date.
	 */
	private int childCheckCount;
	public int getChildCheckCount() {
		return childCheckCount;
	}

	public void setChildCheckCount(int childCheckCount) {
		this.childCheckCount = childCheckCount;
	}
	/**
	 * Member list held only in memory; a freshly loaded group has null here until the caller sets
	 * it.
	 */
	private List<GroupMembersModel> members;
	public List<GroupMembersModel> getMembers() {
		return members;
	}
	
	public void setMembers(List<GroupMembersModel> members) {
		this.members = members;
	}
	
	
	/**
	 * No column, so the value does not survive a reload and clone does not copy it.
	 */
	private int status;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Copies into this object rather than returning a new one, and a null argument leaves
	 * everything unchanged. Only the listed persisted fields are copied. The row id,
	 * localChatBgUri, chatMessage, chatTime, lists, checked state, childCheckCount and status keep
	 * this object's values, so a local background and last message survive the merge.
	 */
	public void clone(GroupsModel newGroups) {
		if (newGroups!=null) {
			this.ring=newGroups.getRing();
			this.groupNickname=newGroups.getGroupNickname();
			this.groupName=newGroups.getGroupName();
			this.groupCode=newGroups.getGroupCode();
			this.groupDesc=newGroups.getGroupDesc();
			this.groupFigureUrl=newGroups.getGroupFigureUrl();
			this.groupFullFigureUrl=newGroups.getGroupFullFigureUrl();
			this.regDate=newGroups.getRegDate();
			this.createUserId=newGroups.getCreateUserId();
			// Reads the other object's fields directly instead of its getters; the values are the
			// same because those getters just return the fields.
			this.isPublic=newGroups.isPublic;
			this.isTop=newGroups.isTop;
			this.memberCount=newGroups.getMemberCount();
			this.authentication=newGroups.getAuthentication();
			this.mute=newGroups.getIsMute();
			// Overwrites the unique group id; if the source is a different group, saving this row
			// can clash with the row that already holds that id.
			this.groupId=newGroups.getGroupId();
			this.anonymity=newGroups.getAnonymity();
			this.validation=newGroups.getValidation();
			// huanxinId is inherited, so this is the only inherited value the merge copies.
			this.huanxinId=newGroups.getHuanxinId();
		}
	}
}
