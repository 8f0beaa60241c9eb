package com.melsarel.green.one.entity;

import java.io.Serializable;

public class BaseMessageTipEntity implements Serializable {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
