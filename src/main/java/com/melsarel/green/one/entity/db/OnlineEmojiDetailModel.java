/*
 * ORMLite row for the online_emoji_detail table describing one emoji package: its package id,
 * name, icon URL, zip URL and whether it has been downloaded. No field is marked as ORMLite's id
 * or generatedId, so rows are found by querying a column such as package_id rather than by Dao id
 * lookups. The accessors do no conversion.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "online_emoji_detail")
public class OnlineEmojiDetailModel implements Serializable {

	/**
	 * The field is downLoaded but the column is is_downloaded; queries must use the column name.
	 */
	@DatabaseField(columnName = "is_downloaded")
	private boolean downLoaded;
	@DatabaseField(columnName = "packageIconUrl")
	private String packageIconUrl;
	/**
	 * package_id is a plain int column with no uniqueness constraint declared here.
	 */
	@DatabaseField(columnName = "package_id")
	private int packageId;
	@DatabaseField(columnName = "packageName")
	private String packageName;
	@DatabaseField(columnName = "packageZipUrl")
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

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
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
