/*
 * Turns the JSON text held in a RespObj into a flat map with status, message, error and a payload
 * field for each kind of response. Each method parses the response object's string form with
 * JsonUtil, fills a new HashMap and reads fields through the inherited getAsInt and getAsString
 * helpers. Most methods derive "status" from the numeric "ret" field, where 0 gives "OK" and
 * anything else gives "FAIL". The methods keep no shared state, so they can be called in any
 * order.
 */
package com.obvifen.zvk.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.zvk.entity.WeikeModel;

import java.util.HashMap;
import java.util.Map;

public class WeikeJsonParse extends HttpRespStatus {

	/**
	 * Parses the detail response; on success "content" holds a WeikeModel,
	 * otherwise the raw content string.
	 */
	public Map<String, Object> parseWeikeDetail(RespObj respObj) {
		Map<String, Object> data = new HashMap<String, Object>();

		JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

		// Status must be set before content is read, because the content branch below reads it
		// back from this map. For example, ret 0 gives "OK" and ret 3 gives "FAIL".
		data.put("status", getAsInt(json, "ret") == 0 ? "OK" : "FAIL");
		data.put("msg", getAsString(json, "msg"));
		data.put("error", getAsString(json, "error"));

		JsonElement elContent = json.get("content");
		if (elContent != null && !elContent.isJsonNull()) {
			// Gson binds the whole content element to WeikeModel, so callers must check "status"
			// before casting "content" to that type.
			if ("OK".equals(data.get("status")))
				data.put("content", new Gson().fromJson(elContent, WeikeModel.class));
			else
				data.put("content", getAsString(json, "content"));
		}

		return data;
	}

	public Map<String, Object> parsePlayLogId(RespObj respObj) {
		Map<String, Object> data = new HashMap<String, Object>();

		JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

		data.put("status", getAsInt(json, "ret") == 0 ? "OK" : "FAIL");
		data.put("msg", getAsString(json, "msg"));
		data.put("error", getAsString(json, "error"));

		JsonElement content = json.get("content");
		if (content != null && content.isJsonObject()) {
			// This runs whatever the ret value; a "content" that is not an object is skipped.
			JsonObject obj = content.getAsJsonObject();
			data.put("playLogId", getAsString(obj, "playLogId"));
		}

		return data;
	}

	/**
	 * Takes the fileId of the first element in the "content" array.
	 */
	public Map<String, Object> parseWeikeImage(RespObj respObj) {
		Map<String, Object> data = new HashMap<String, Object>();
		JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

		data.put("status", getAsInt(json, "ret") == 0 ? "OK" : "FAIL");
		data.put("msg", getAsString(json, "msg"));
		data.put("error", getAsString(json, "error"));


		// A "content" that is not an array is skipped. An empty array leaves "fileId" unset.
		JsonElement elContents = json.get("content");
		JsonArray contents = elContents != null && elContents.isJsonArray() ? elContents.getAsJsonArray() : null;
		if (contents != null && !contents.isJsonNull() && contents.size() > 0){
			// Only the first element is read and any others are ignored. If that element is not a
			// JSON object, Gson's getAsJsonObject throws instead of skipping it.
			JsonObject obj = contents.get(0).getAsJsonObject();
			data.put("fileId", getAsString(obj, "fileId"));
		}

		return data;
	}

	public Map<String, Object> parseWeikeInfo(RespObj respObj) {
		Map<String, Object> data = new HashMap<String, Object>();
		JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

		// Here "status" is copied from the response's own "status" field rather than derived from
		// "ret", so it holds whatever string the service sends.
		data.put("status", getAsString(json, "status"));
		data.put("msg", getAsString(json, "msg"));
		data.put("error", getAsString(json, "error"));
		data.put("content", getAsString(json, "content"));
		return data;
	}

	/**
	 * "status" is only set (to "OK") when the message reads "成功".
	 */
	public Map<String, Object> parseWeiKeShareInfo(RespObj respObj) {
		Map<String, Object> data = new HashMap<String, Object>();
		JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

		// With any other message no "status" key is stored, so callers get null from
		// data.get("status") rather than "FAIL".
		if (getAsString(json, "msg").equals("成功")) {
			data.put("status", "OK");
		}
		data.put("msg", getAsString(json, "msg"));
		data.put("error", getAsString(json, "error"));
		data.put("content", getAsString(json, "content"));
		return data;
	}

	public Map<String, Object> parseWeikeBaseInfo(RespObj respObj) {
		Map<String, Object> data = new HashMap<String, Object>();
		JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

		// This uses the same ret-to-status mapping as the detail parser, but "content" is always
		// kept as a string whatever the status.
		data.put("status", getAsInt(json, "ret") == 0 ? "OK" : "FAIL");
		data.put("msg", getAsString(json, "msg"));
		data.put("error", getAsString(json, "error"));
		data.put("content", getAsString(json, "content"));
		return data;
	}
}
