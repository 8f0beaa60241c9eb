/*
 * Serializable pair of app id and login token for the English module. Both are mutable and null
 * until set.
 */
package com.obvifen.lib.homepage.english;

import java.io.Serializable;

/**
 * 英语模块登录凭证
 */
public class OneEnglishToken implements Serializable {
	private String appId;
	private String loginToken;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
}
