/*
 * Response type that holds a title string and an int orderId directly on the class, with no nested
 * content object.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class PayedSysMessageResponseEntity extends BaseResponseEntity implements Serializable {

	private String title;
	private int orderId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
