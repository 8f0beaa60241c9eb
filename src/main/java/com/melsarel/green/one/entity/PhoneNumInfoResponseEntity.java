package com.melsarel.green.one.entity;

import java.io.Serializable;

public class PhoneNumInfoResponseEntity extends BaseResponseEntity implements Serializable {

	private String retData;
	private int errNum;
	private String retMsg;

	public String getRetData() {
		return retData;
	}

	public void setRetData(String retData) {
		this.retData = retData;
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
}
