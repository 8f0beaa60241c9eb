/*
 * Parses an upload response into a map holding status, error and, when present, the path nested
 * under the message object.
 */
package com.obvifen.lib.homepage.myzone.model.parse;

import com.google.gson.JsonObject;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;

import java.util.HashMap;
import java.util.Map;

public class MyZoneJsonParse extends HttpRespStatus {
    private static final String MESSAGE = "message";
    public static final String PATH = "path";

    public Map<String, Object> fileUpload(RespObj respObj) {
        Map<String, Object> data = new HashMap<>();

        // If any step throws, the trace is printed and the map keeps only the keys put before the
        // failure, possibly none.
        try {
            JsonObject jo = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", getAsString(jo, "status"));

            JsonObject jo1 = jo.get(MESSAGE).getAsJsonObject();
            if (jo1 != null && !jo1.isJsonNull()) {
                data.put(PATH, getAsString(jo1, PATH));
            }

            data.put("error", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
