/*
 * Turns a response body into a map that callers read by key. "status" and "error" go in first,
 * followed by either a "list" of entries mapped by Gson or the raw "content" string. Any exception
 * is printed and swallowed, so the returned map holds only the keys put before the failure and may
 * be empty.
 */
package com.obvifen.lib.homepage.podemeter.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.homepage.podemeter.model.OneDayChart;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepHistoryJsonParse extends HttpRespStatus {

    public StepHistoryJsonParse() {

    }

    public Map<String, Object> parseHistoryList(RespObj respObj) {
        Map<String, Object> data = new HashMap<>();
        try {
            // The body is turned into text with toString and then parsed again as JSON here.
            JsonObject obj = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", getAsString(obj, "status"));
            data.put("error", getAsString(obj, "error"));
            List<OneDayStep> offsets = new ArrayList<>();
            // Expects content to be an object holding a list array. If content is missing or has
            // another shape, the exception leaves "list" out of the map while status and error
            // remain.
            JsonArray jsonArray = obj.get("content").getAsJsonObject().getAsJsonArray("list");
            Gson gson = new Gson();
            for (JsonElement o : jsonArray) {
                OneDayStep offset = gson.fromJson(o, OneDayStep.class);
                offsets.add(offset);
            }
            data.put("list", offsets);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Map<String, Object> parseChartList(RespObj respObj) {
        Map<String, Object> data = new HashMap<>();
        try {
            JsonObject obj = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", getAsString(obj, "status"));
            data.put("error", getAsString(obj, "error"));
            List<OneDayChart> offsets = new ArrayList<>();
            // Same shape as the history reply, with each entry mapped to OneDayChart instead.
            JsonArray jsonArray = obj.get("content").getAsJsonObject().getAsJsonArray("list");
            Gson gson = new Gson();
            for (JsonElement o : jsonArray) {
                OneDayChart offset = gson.fromJson(o, OneDayChart.class);
                offsets.add(offset);
            }
            data.put("list", offsets);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Map<String, Object> parseSaveStepState(RespObj respObj) {
        Map<String, Object> data = new HashMap<>();
        try {
            JsonObject obj = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", getAsString(obj, "status"));
            data.put("error", getAsString(obj, "error"));
            // Here content is kept as a string through the inherited getAsString rather than
            // parsed into objects.
            data.put("content", getAsString(obj, "content"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
