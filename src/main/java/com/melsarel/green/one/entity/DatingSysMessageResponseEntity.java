/*
 * Holds one system push message about a dating activity and its group chat. It carries the message
 * text, the dating id, the related GroupsModel, the push time, and two UserDetailInfosModel
 * values: the member who left and the activity owner. It also carries the activity title.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * Unlike the response wrappers around it, this class extends only Object, so it has no fields from
 * BaseResponseEntity.
 */
public class DatingSysMessageResponseEntity {
	private String msg; //消息通知 关闭群聊,活动解散
	private int datingId; //关闭群聊id
	private GroupsModel imGroup; //群聊内容
	private long pushTime; //push时间
	private UserDetailInfosModel memberDetail; //用户信息 退群用户信息
	private UserDetailInfosModel userDetail; //活动拥有者信息
	private String title; //活动标题

	public UserDetailInfosModel getUserDetail() {
		return userDetail;
	}
	public void setUserDetail(UserDetailInfosModel userDetail) {
		this.userDetail = userDetail;
	}
	public UserDetailInfosModel getMemberDetail() {
		return memberDetail;
	}
	public void setMemberDetail(UserDetailInfosModel memberDetail) {
		this.memberDetail = memberDetail;
	}
	public GroupsModel getImGroup() {
		return imGroup;
	}
	public void setImGroup(GroupsModel imGroup) {
		this.imGroup = imGroup;
	}
	public long getPushTime() {
		return pushTime;
	}
	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getDatingId() {
		return datingId;
	}
	public void setDatingId(int datingId) {
		this.datingId = datingId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
