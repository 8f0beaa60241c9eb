/*
 * Response type that holds a RetData with province and city strings, plus errNum and retMsg fields
 * of its own.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class PhoneNumInfoResponseEntity extends BaseResponseEntity implements Serializable {

	private RetData retData;
	private int errNum;
	private String retMsg;

	public RetData getRetData() {
		return retData;
	}

	public void setRetData(RetData retData) {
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

	/**
	 * province and city have only getters, so in this code they are filled only by direct field
	 * writes such as reflection. Otherwise they stay null.
	 */
	public static class RetData implements Serializable {

		private String province;
		private String city;

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}
	}
}
