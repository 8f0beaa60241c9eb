/*
 * Read-only product row: id, free flag, status code and remaining trial days. With no setters,
 * each field keeps its default unless deserialized.
 */
package com.obvifen.lib.homepage.product.model;

/**
 * 产品信息：isFree 0 收费、其他免费；productStatus 见 ProductConstant；试用剩余天数
 */
public class ProductInfoVo {
	private String productId;
	private int isFree;
	private int productStatus;
	private int lastTrialDays;

	public String getProductId() {
		return productId;
	}

	public int getIsFree() {
		return isFree;
	}

	public int getProductStatus() {
		return productStatus;
	}

	public int getLastTrialDays() {
		return lastTrialDays;
	}

}
