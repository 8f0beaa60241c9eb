/*
 * Write-only statistics payload: app and device fields plus a list of OneStatisticsDetail records.
 * The JSON keys follow the field names, so renaming any field changes the key it is sent under.
 */
package com.obvifen.lib.homepage.statistics;

import java.util.List;

/**
 * 上传的使用统计：应用与设备信息和统计记录（按字段名转成 JSON）
 */
public class OneStatistics {
	private String app_id;
	private String app_name;
	private String terminal;
	private String terminal_sort;
	private String system_version;
	private String device_sn;
	private String device_brand;
	private String device_model;
	/**
	 * Holds the caller's list reference as set; no copy is taken.
	 */
	private List<OneStatisticsDetail> detail;

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setTerminal_sort(String terminal_sort) {
		this.terminal_sort = terminal_sort;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public void setDevice_brand(String device_brand) {
		this.device_brand = device_brand;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public void setDetail(List<OneStatisticsDetail> detail) {
		this.detail = detail;
	}
}
