/*
 * Read-only update-check result: whether a newer build exists, whether it is forced, version code
 * and name, a url and a description.
 */
package com.obvifen.lib.homepage.setting.model;

/**
 * 服务器上的版本信息
 */
public class Version {
	/**
	 * False until filled, so an empty response reads as no new version.
	 */
	private boolean hasNew;
	private boolean force;
	private String version;
	private String versionName;
	private String url;
	private String desc;

	public boolean isHasNew() {
		return hasNew;
	}

	public boolean isForce() {
		return force;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

}
