/*
 * Serializable description of one priced service option: a numeric price type, a display name, an
 * amount, a level and a remark, held in plain fields with no logic.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;

/**
 * 一种答疑服务套餐（priceTypeList）
 */
public class ComboModel implements Serializable {

	private int priceType;
	private String priceName;
	/**
	 * A double, so sums or comparisons of amounts can carry floating-point rounding.
	 */
	private double amount;
	private int level;
	private String remark;

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
