/*
 * Response entity for placing an order; content carries the order's id, price name and amount.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

/**
 * 下单（preCharge）的应答：content 为订单
 */
public class ComboPreChargeResponseEntity extends BaseResponseEntity {

	private ComboPreChargeModel content;

	public ComboPreChargeModel getContent() {
		return content;
	}

	public void setContent(ComboPreChargeModel content) {
		this.content = content;
	}

	/**
	 * Getters only, so the fields are set by reflective parsing such as Gson; amount is a double.
	 */
	public static class ComboPreChargeModel {

		private String orderId;
		private String priceName;
		private double amount;

		public String getOrderId() {
			return orderId;
		}

		public String getPriceName() {
			return priceName;
		}

		public double getAmount() {
			return amount;
		}
	}
}
