/*
 * Serializable record of one point-detail entry with getters and setters only; createTime is a
 * long, type an int, and point a String rather than a number, so arithmetic on it needs parsing
 * first.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class AccumulatePointDetailEntity implements Serializable {

	private long createTime;
	private int type;
	private String point;
	private String summary;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
