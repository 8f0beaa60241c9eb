/*
 * Serializable bean for one appointment: an id, a time, a reminder setting, a group, a place given
 * as site, address and coordinates, int flags for read, joined and owner, a status, a description
 * and a members model. The static int constants are plain values: ISREAD, ISOWNER, ISJOIN and
 * ACTIVITY are all 1, NOJOIN is 0 and NOINVITE is -1. Nothing in the class applies or checks them,
 * and the setters accept any int.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class AppointmentModel implements Serializable {

	public final static int ISREAD = 1;

	public final static int ISOWNER = 1;

	/**
	 * isJoined is a primitive int, so a field that was never set reads as 0, which equals NOJOIN.
	 */
	public final static int ISJOIN = 1, NOJOIN = 0;

	/**
	 * ACTIVITY has the same value, 1, as ISREAD, ISOWNER and ISJOIN, so these constants cannot be
	 * told apart by value alone.
	 */
	public final static int ACTIVITY = 1, NOINVITE = -1;

	private int datingId;

	/**
	 * Primitive long that reads as 0 when unset; its unit is not fixed by this class.
	 */
	private long datingTime;

	private String remindSetting;

	private String groupId;

	private String site;

	private String addr;

	/**
	 * coordX and coordY are boxed Double, so either can be null when no location is present.
	 * Unboxing a null one into a double throws NullPointerException.
	 */
	private Double coordX;

	private Double coordY;

	private int isRead;

	private int datingStatus;

	private int isJoined;

	private String datingDesc;

	private int isOwner;

	/**
	 * May be null; nothing here creates a default members model.
	 */
	private AppointmentMembersDataModel members;

	public int getDatingId() {
		return datingId;
	}

	public void setDatingId(int datingId) {
		this.datingId = datingId;
	}

	public long getDatingTime() {
		return datingTime;
	}

	public void setDatingTime(long datingTime) {
		this.datingTime = datingTime;
	}

	public String getRemindSetting() {
		return remindSetting;
	}

	public void setRemindSetting(String remindSetting) {
		this.remindSetting = remindSetting;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Double getCoordX() {
		return coordX;
	}

	public void setCoordX(Double coordX) {
		this.coordX = coordX;
	}

	public Double getCoordY() {
		return coordY;
	}

	public void setCoordY(Double coordY) {
		this.coordY = coordY;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getDatingStatus() {
		return datingStatus;
	}

	public void setDatingStatus(int datingStatus) {
		this.datingStatus = datingStatus;
	}

	public int getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(int isJoined) {
		this.isJoined = isJoined;
	}

	public String getDatingDesc() {
		return datingDesc;
	}

	public void setDatingDesc(String datingDesc) {
		this.datingDesc = datingDesc;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}

	public AppointmentMembersDataModel getMembers() {
		return members;
	}

	public void setMembers(AppointmentMembersDataModel members) {
		this.members = members;
	}

}
