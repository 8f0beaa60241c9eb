/*
 * Turns the server's JSON replies for QR-code authorization into maps keyed by "status", "error"
 * and either "list" or "content". The status and error fields are read the same way in both
 * methods. Each method writes a copy of the reply to the SD-card log with any password field
 * removed, and reads the model values from a separate parse of the same text. Any exception is
 * caught and printed, so callers get back a map that holds whatever keys were filled before the
 * failure.
 */
package com.obvifen.lib.customscan.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.customscan.model.CustomScan;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CustomScanJsonParse extends HttpRespStatus {
    /**
     * 解析列表
     */
    public Map<String, Object> parse(RespObj obj) {
        Map<String, Object> infoMap = new HashMap<String, Object>();

        try {
            // The raw response object is turned back into text and parsed, so it must serialize to
            // a JSON object or the catch block is taken.
            JsonObject json = JsonUtil.getJsonObj(obj.getObj().toString());
            infoMap.put("status", getAsString(json, "status"));
            infoMap.put("error", getAsString(json, "error"));

            // the password of each item is left out of the log
            JsonObject logJson = JsonUtil.getJsonObj(json.toString());
            // A separate parse of the same text is made so that removing passwords for the log
            // leaves the json used below untouched.
            JsonElement logContent = logJson.get("content");
            if (logContent != null && logContent.isJsonArray()) {
                for (JsonElement item : logContent.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        item.getAsJsonObject().remove("password");
                    }
                }
            }
            LogMan.writeToSdCard("customscan", "customscan info：+"+logJson.toString() );

            RealmList<CustomScan> list = new RealmList<CustomScan>();

            // If the reply has no "content" key this is null, the next line throws, and the map
            // keeps status and error but gets no "list".
            JsonElement je3 = json.get("content");

            if (!je3.isJsonNull()) {
                Type listType = new TypeToken<RealmList<CustomScan>>() {
                }.getType();
                // Gson builds the RealmList of CustomScan straight from the content array; a JSON
                // null content leaves the empty list.
                list = new Gson().fromJson(je3, listType);
            }
            infoMap.put("list", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoMap;
    }

    /**
     * 扫码授权
     */
    public Map<String, Object> parseCustomScan(RespObj obj) {
        Map<String, Object> map = new HashMap<>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(jsonObject, "status"));
            map.put("error", getAsString(jsonObject, "error"));
            // Content is read only when the key exists and its JSON text is not empty.
            if (jsonObject.get("content") != null) {
                if (!StringUtil.isEmpty(jsonObject.get("content").toString())) {
                    // the password is left out of the log
                    JsonObject logObject = JsonUtil.getJsonObj(jsonObject.get("content").toString());
                    logObject.remove("password");
                    LogMan.writeToSdCard("customscan", "1customscan：+"+logObject.toString() );
                    // Parsed again on its own so the password stays in the object read below while
                    // the logged copy has it removed.
                    JsonObject contentObject = JsonUtil.getJsonObj(jsonObject.get("content").toString());
                    CustomScan customScan = new CustomScan();
                    // State is set only when present and not empty; a string such as "1" is read
                    // as the int 1 by getAsInt.
                    if (contentObject.get("state") != null && !StringUtil.isNullOrInfiniteEmpty(contentObject.get("state").getAsString())) {
                        customScan.setState(contentObject.get("state").getAsInt());
                    }
                    if (contentObject.get("username") != null) {
                        customScan.setUsername(contentObject.get("username").getAsString());
                    }
                    if (contentObject.get("password") != null) {
                        customScan.setPassword(contentObject.get("password").getAsString());
                    }
                    if (contentObject.get("uuid") != null) {
                        customScan.setUuid(contentObject.get("uuid").getAsString());
                    }
                    LogMan.writeToSdCard("customScan", "2customScan：+"+customScan.getUuid() );
                    // The model is stored under "content"; if content is missing or empty the map
                    // has no such key.
                    map.put("content", customScan);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
