/*
 * Turns server JSON responses into string-keyed maps that callers check for status and error.
 * parse yields the function list, parseIsHomeworkRead yields a boolean under content, and
 * parseEnglishToken yields token fields. The getAsString and getAsInt helpers come from
 * HttpRespStatus, which this class extends.
 */
package com.obvifen.lib.homepage.teach.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.homepage.teach.model.TeachFunc;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Json解析。
 */

public class TeachJsonParse extends HttpRespStatus {

    public Map<String, Object> parse(RespObj respObj) {
        Map<String, Object> retMap = new HashMap<>();
        try {
            JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());
            retMap.put("status", getAsString(json, "status"));
            retMap.put("error", getAsString(json, "error"));
            RealmList<TeachFunc> list = new RealmList<>();
            JsonElement subJson = json.get("content");
            // A JSON null content leaves the list as an empty RealmList. If content is absent,
            // json.get returns null and the exception lands in the catch, so the map holds only
            // status and error with no list entry.
            if (!subJson.isJsonNull()) {
                Type type = new TypeToken<RealmList<TeachFunc>>() {
                }.getType();
                list = new Gson().fromJson(subJson, type);
            }
            retMap.put("list", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

    public Map<String, Object> parseIsHomeworkRead(RespObj respObj) {
        Map<String, Object> retMap = new HashMap<>();
        try {
            JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());
            int ret = getAsInt(json, "ret");
            // Status is derived from ret: 0 becomes OK and anything else becomes FAIL, so for
            // example ret 3 gives FAIL.
            retMap.put("status", ret == 0 ? "OK" : "FAIL");
            retMap.put("error", getAsString(json, "error"));
            JsonElement contentEl = json.get("content");
            JsonObject subJson = contentEl != null && contentEl.isJsonObject() ? contentEl.getAsJsonObject() : null;
            int isRead = 0;
            if (subJson != null && subJson.has("isRead")) {
                isRead = subJson.get("isRead").getAsInt();
            }
            // content is true only when isRead is exactly 1; a missing or non-object content, or a
            // missing isRead, leaves isRead at 0 and gives false.
            retMap.put("content", isRead == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

    public Map<String, Object> parseEnglishToken(RespObj respObj) {
        Map<String, Object> retMap = new HashMap<>();
        // This parser has no try block, so any exception from parsing reaches the caller instead
        // of yielding a partial map.
        JsonObject json = JsonUtil.getJsonObj(respObj.getObj().toString());

        retMap.put("status", getAsString(json, "status"));
        retMap.put("appId", getAsString(json, "appId"));
        retMap.put("loginToken", getAsString(json, "loginToken"));
        retMap.put("message", getAsString(json, "message"));
        // The message value is stored under both message and error, so code that reads error, as
        // dataParse does, sees it too.
        retMap.put("error", getAsString(json, "message"));
        retMap.put("accessToken", getAsString(json, "accessToken"));
        return retMap;
    }
}
