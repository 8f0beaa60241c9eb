/*
 * Holds one user's entry in a praise listing: an id, display fields, a role, a gender, a timestamp
 * and a count. Every field goes through an unchecked setter and getter, and toString renders all
 * of them in one line.
 */
package com.melsarel.green.one.entity;

public class PraiseEntity {
	/**
	 * Public flag values 1 and 0; no field or method of this class refers to either of them.
	 */
	public static final int FLAG_FROM = 1;
	public static final int FLAG_TO = 0;
	private int userId;
	private String nickname;
	private int roleId;
	private int gender;
	private String figureUrl;
	private long addTime;
	private int count;
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public int getRoleId() {
		return roleId;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getGender() {
		return gender;
	}
	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}
	public String getFigureUrl() {
		return figureUrl;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	@Override
	public String toString() {
		// Plain concatenation, so a null nickname or figureUrl prints as the text null rather than
		// throwing.
		return "PraiseEntity [userId=" + userId + ", nickname=" + nickname
				+ ", roleId=" + roleId + ", gender=" + gender + ", figureUrl="
				+ figureUrl + ", addTime=" + addTime + ", count=" + count + "]";
	}
}
