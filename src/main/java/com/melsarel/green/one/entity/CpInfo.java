/*
 * Persists one customer's cp id, name and disk id as a JSON string through
 * ContactSharePreferenceUtils, keyed by customer id, and reads it back. saveToPreference
 * serializes the three fields, and fromPreference parses them into a fresh instance. A save that
 * writes an empty value makes the next fromPreference for that customer return null.
 */
package com.melsarel.green.one.entity;

import android.content.Context;
import android.text.TextUtils;

import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CpInfo {
	private static final String TAG = CpInfo.class.getSimpleName();
	/**
	 * -1 marks "not set"; saveToPreference checks this field for -1 and, when it finds it, writes
	 * an empty value instead of JSON.
	 */
	private int cpId = -1;
	private String cpName = "";
	private int diskId = -1;

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public int getCpDiskId() {
		return diskId;
	}

	public void setCpDiskId(int cpDiskId) {
		this.diskId = cpDiskId;
	}

	/**
	 * 保存到 SharedPreferences, 将使用信息的 json 字符串进行保存.
	 */
	public void saveToPreference(Context context, int customerId) {
		// Starts empty, so any case that skips the JSON branch, or fails inside it, still
		// overwrites the stored value with an empty string.
		String savedInfo = "";
		// diskId is not checked, so it is stored even at -1. For example, cpId 5, name "A" and
		// disk id -1 produce {"cpId":5,"cpName":"A","cpDiskId":-1}.
		if (cpId != -1 && !TextUtils.isEmpty(getCpName())) {
			try {
				JSONObject map = new JSONObject();
				map.put("cpId", cpId);
				map.put("cpName", cpName);
				map.put("cpDiskId", diskId);
				savedInfo = map.toString();
			} catch (JSONException e) {
				LLog.w(TAG, TextUtils.isEmpty(e.getMessage()) ? "save cpinfo fail" : e.getMessage());
			}
		}

		// Runs on every path, so a save with no valid cp data replaces any previously stored info
		// with the empty string.
		ContactSharePreferenceUtils.setCpInfo(context, customerId, savedInfo);
	}

	/**
	 * 从 SharedPreferences 中获取.
	 */
	public static CpInfo fromPreference(Context context, int customerId) {
		// Stays null unless all three keys parse, so callers must handle null both when nothing is
		// stored and when the stored text is malformed.
		CpInfo info = null;
		String cpInfo = ContactSharePreferenceUtils.getCpInfo(context, customerId);
		if (!TextUtils.isEmpty(cpInfo)) {
			try {
				JSONObject json = new JSONObject(cpInfo);
				// getInt and getString throw JSONException when a key is missing, so a record
				// lacking any one of the three keys yields null rather than a partly filled
				// CpInfo.
				int cpId = json.getInt("cpId");
				String cpName = json.getString("cpName");
				int cpDiskId = json.getInt("cpDiskId");

				info = new CpInfo();
				info.setCpId(cpId);
				info.setCpName(cpName);
				info.setCpDiskId(cpDiskId);
			} catch (JSONException e) {
				LLog.w(TAG, TextUtils.isEmpty(e.getMessage()) ? "get cpinfo from preference fail" : e.getMessage());
			}
		}
		return info;
	}
}
