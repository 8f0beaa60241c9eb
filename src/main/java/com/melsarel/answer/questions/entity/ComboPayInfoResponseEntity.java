/*
 * Response entity whose content holds the strings appid, partnerid, prepayid, noncestr, timestamp,
 * packagevalue and sign that a WeChat pay request is built from.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

/**
 * 微信支付下单（/parentpay/app_order）的应答：content 为调起微信支付的参数
 */
public class ComboPayInfoResponseEntity extends BaseResponseEntity {

	private ComboPayInfoModel content;

	public ComboPayInfoModel getContent() {
		return content;
	}

	public void setContent(ComboPayInfoModel content) {
		this.content = content;
	}

	/**
	 * Read-only to callers: with no setters, the fields can be set only by reflective parsing such
	 * as the Gson call in AnswerAsyncHttpUtils; timestamp is a string too.
	 */
	public static class ComboPayInfoModel {

		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String packagevalue;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getPackagevalue() {
			return packagevalue;
		}

		public String getSign() {
			return sign;
		}
	}
}
