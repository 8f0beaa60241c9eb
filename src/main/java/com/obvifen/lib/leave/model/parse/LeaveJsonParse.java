/*
 * Converts a leave response body into a map that callers check with
 * HttpRespStatus.isServerSuccess. Both methods read "status" and "error" as strings and log the
 * raw body with LogMan.writeToSdCard. parse() adds "list", a RealmList of Leave decoded by Gson.
 * parseLeave() adds "content", a single Leave decoded by JsonUtil. Any exception is printed and
 * swallowed, and the map filled up to that point is returned, so keys may be missing.
 */
package com.obvifen.lib.leave.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.leave.model.Leave;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LeaveJsonParse extends HttpRespStatus {

    /**
     * Returns an empty map if respObj's body cannot be read as a JSON object, because the
     * exception is caught before any key is added.
     */
    public Map<String, Object> parse(RespObj respObj) {
        Map<String, Object> map = new HashMap<>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(respObj.getObj().toString());
            // status：返回码
            // error：错误消息
            map.put("status", getAsString(jsonObject, "status"));
            map.put("error", getAsString(jsonObject, "error"));
            LogMan.writeToSdCard("leave", "leave info："+ "+"+ respObj.getObj().toString());

            // Starts as an empty list, so "list" is never null once this point is reached.
            RealmList<Leave> leaveList = new RealmList<>();
            JsonElement content = jsonObject.get("content");
            // If the content key is absent, "list" stays empty.
            if (content != null && !content.isJsonNull()) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // RealmList of Leave instead of a list of raw maps.
                Type type = new TypeToken<RealmList<Leave>>() {
                }.getType();
                leaveList = new Gson().fromJson(content, type);

            }
            map.put("list", leaveList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Used for create and update responses, whose content is one Leave object rather than an
     * array.
     */
    public Map<String, Object> parseLeave(RespObj respObj) {
        Map<String, Object> map = new HashMap<>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(respObj.getObj().toString());
            // status：返回码
            // error：错误消息
            map.put("status", getAsString(jsonObject, "status"));
            map.put("error", getAsString(jsonObject, "error"));
            LogMan.writeToSdCard("leave", "leave info："+ "+"+ respObj.getObj().toString());
            // Decodes content only when the key exists and its JSON text is not empty, otherwise
            // "content" is left out of the map.
            if (jsonObject.get("content") != null &&
                    !StringUtil.isEmpty(jsonObject.get("content").toString())) {
                LogMan.writeToSdCard("leave", "leave："+ "+"+ jsonObject.get("content"));
                // Parses the element's JSON text back into a Leave through JsonUtil rather than
                // Gson's tree API.
                Leave leave = JsonUtil.parseJson2Obj(jsonObject.get("content").toString(), Leave.class);
                LogMan.writeToSdCard("leave", "leave："+ "+"+ leave.getLpId());
                map.put("content", leave);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
