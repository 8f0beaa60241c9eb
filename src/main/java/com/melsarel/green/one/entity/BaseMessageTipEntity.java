/*
 * Serializable holder for a single String status with a getter and setter.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class BaseMessageTipEntity implements Serializable {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
