/*
 * Holds a title, a desc and an ico string for one popup entry, with getters and setters only.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class WeikeAddPopupEntity implements Serializable {

	private String title;
	private String desc;
	private String ico;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}
}
