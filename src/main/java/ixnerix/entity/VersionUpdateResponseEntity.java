/*
 * Holds an upgrade-check reply as a status code, a message and the version entity, read only
 * through getters.
 */
package ixnerix.entity;

/**
 * 版本检查（/sys/upgrade）的应答：ret 为 0 表示成功，content 为最新版本
 */
public class VersionUpdateResponseEntity {

	private int ret;
	private String msg;
	private VersionUpdateEntity content;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public VersionUpdateEntity getContent() {
		return content;
	}
}
