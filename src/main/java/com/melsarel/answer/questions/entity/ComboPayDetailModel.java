/*
 * Serializable details of one order: a numeric type, the price name, an amount, a role name and an
 * update time, held in plain fields.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;

/**
 * 一笔订单的详情（orderInfo4App）：type 20 为家长代付
 */
public class ComboPayDetailModel implements Serializable {

	private int type;
	private String priceName;
	private double amount;
	private String roleName;
	/**
	 * A long with no unit fixed in this class; the formatting helpers DateUtil.formatDate and
	 * DateTimeUtil take milliseconds.
	 */
	private long updateTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
