/*
 * Turns raw settings responses into plain maps. Each method reads the response body as a JSON
 * object, copies its status and error strings, and adds one value taken from content: either a
 * Version object under DETAIL or a timestamp string under UPDATE_TIME. Any exception is printed
 * and swallowed. The caller then gets whatever map was filled before the failure, which may be
 * empty.
 */
package com.obvifen.lib.homepage.setting.model.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.homepage.setting.model.Version;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SettingJsonParse extends HttpRespStatus {

    public static final String UPDATE_TIME = "updateTime";
    public static final String DETAIL = "detail";

    /**
     * 检查更新
     */
    public Map<String, Object> upgrade(RespObj respObj) {
        Map<String, Object> data = new HashMap<>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", getAsString(jsonObject, "status"));
            data.put("error", getAsString(jsonObject, "error"));
            JsonElement content = jsonObject.get("content");
            // If the response has no content member, get returns null and this call throws. The
            // catch swallows it, so the map keeps status and error but no DETAIL. A JSON null
            // content also leaves DETAIL out.
            if (!content.isJsonNull()) {
                // The anonymous TypeToken subclass supplies Version's Type, so Gson can map the
                // content fields onto a Version.
                Type tokenType = new TypeToken<Version>() {
                }.getType();
                Version version = new Gson().fromJson(content, tokenType);
                data.put(DETAIL, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    public Map<String, Object> config(RespObj respObj) {
        Map<String, Object> data = new HashMap<>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", getAsString(jsonObject, "status"));
            data.put("error", getAsString(jsonObject, "error"));
            JsonElement contentElement = jsonObject.get("content");
            // Unlike upgrade, this tolerates a content that is missing or not an object. It simply
            // yields no timestamp.
            JsonObject contentJson = contentElement != null && contentElement.isJsonObject()
                    ? contentElement.getAsJsonObject() : null;
            String updateTime = null;
            if (contentJson != null) {
                updateTime = getAsString(contentJson, UPDATE_TIME);
            }
            // A missing or empty updateTime falls back to the string "0", so UPDATE_TIME is set
            // whenever parsing gets this far. For example, content {} stores "0".
            if (TextUtils.isEmpty(updateTime)) {
                updateTime = "0";
            }
            data.put(UPDATE_TIME, updateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
