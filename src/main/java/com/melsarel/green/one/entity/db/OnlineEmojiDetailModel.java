package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "online_emoji_detail")
public class OnlineEmojiDetailModel implements Serializable {

	private boolean downLoaded;
	private String packageIconUrl;
	private boolean packageId;
	private String packageName;
	private String packageZipUrl;

	public boolean isDownLoaded() {
		return downLoaded;
	}

	public void setDownLoaded(boolean downLoaded) {
		this.downLoaded = downLoaded;
	}

	public String getPackageIconUrl() {
		return packageIconUrl;
	}

	public void setPackageIconUrl(String packageIconUrl) {
		this.packageIconUrl = packageIconUrl;
	}

	public boolean getPackageId() {
		return packageId;
	}

	public void setPackageId(boolean packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageZipUrl() {
		return packageZipUrl;
	}

	public void setPackageZipUrl(String packageZipUrl) {
		this.packageZipUrl = packageZipUrl;
	}
}
