/*
 * Holds an openid, a type, a nickname and a figureUrl. All four are plain strings with no
 * validation or defaults, so each is null until its setter runs.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class ThirdOauthEntity implements Serializable {

	private String openid;
	private String type;
	private String nickname;
	private String figureUrl;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}
}
