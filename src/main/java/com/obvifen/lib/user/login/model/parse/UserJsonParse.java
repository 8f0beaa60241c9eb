/*
 * Turns login-related HTTP responses into string-keyed maps, each starting with the status and
 * error fields of the JSON body. parse builds a User from the content object with Gson and then
 * fills its class, subject and controlled-class fields separately. The other methods pull a token,
 * teacher permission flags, or controlled and taught class-name arrays out of the content. token
 * and parse catch any exception and return whatever was put in the map so far, while
 * parseBusinessInfo and parseClassList let parse errors reach the caller.
 */
package com.obvifen.lib.user.login.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.LibCommonUtil;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserJsonParse extends HttpRespStatus {
    private static final String SUBJECTS = "subjects";
    private static final String CLASSES = "classes";

    public Map<String, Object> token(RespObj respObj) {
        JsonObject jsonObj;
        Map<String, Object> map = new HashMap<>();
        try {
            jsonObj = JsonUtil.getJsonObj(respObj.getObj().toString());
            map.put("status", getAsString(jsonObj, "status"));
            map.put("error", getAsString(jsonObj, "error"));
            // When content is missing, or its JSON text is empty, token is set to the empty string
            // rather than left out, so callers see the key either way.
            if (jsonObj.get("content") != null && !StringUtil.isEmpty(jsonObj.get("content").toString())) {
                String contentObj = jsonObj.get("content").toString();
                map.put("token", getAsString(JsonUtil.getJsonObj(contentObj), "token"));
            } else {
                map.put("token", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map<String, Object> parse(RespObj respObj) {
        JsonObject jsonObj;
        Map<String, Object> map = new HashMap<>();
        try {
            jsonObj = JsonUtil.getJsonObj(respObj.getObj().toString());
            map.put("status", getAsString(jsonObj, "status"));
            map.put("error", getAsString(jsonObj, "error"));
            /* make information regarding content*/
            User user = null;
            JsonElement contentElement = jsonObj.get("content");
            // A JSON null content skips all User building, so the map's content entry is null
            // while status and error are still filled.
            if (!contentElement.isJsonNull()) {
                Gson gson = new Gson();
                user = gson.fromJson(contentElement, User.class);
                //class information list
                if (user != null) {
                    // The lists default to empty RealmLists, so the User gets a non-null list
                    // whenever the key is missing or null in the JSON.
                    RealmList<UserClass> userClassList = new RealmList<>();
                    JsonElement clzsJsonElment = contentElement.getAsJsonObject().get(CLASSES);
                    if (clzsJsonElment != null && !clzsJsonElment.isJsonNull()) {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds UserClass elements rather than generic maps.
                        Type listType = new TypeToken<RealmList<UserClass>>() {
                        }.getType();
                        userClassList = gson.fromJson(clzsJsonElment, listType);
                    }
                    user.setClassList(userClassList);
                    //subject
                    RealmList<Subject> subjectList = new RealmList<>();
                    JsonElement subJsonElement = contentElement.getAsJsonObject().get(SUBJECTS);
                    if (subJsonElement != null && !subJsonElement.isJsonNull()) {
                        Type listType = new TypeToken<RealmList<Subject>>() {
                        }.getType();
                        subjectList = gson.fromJson(subJsonElement, listType);
                    }
                    user.setSubjects(subjectList);
                    //teacher class control list
                    JsonObject contentJsonObj = JsonUtil.getJsonObj(jsonObj.get("content").toString());
                    if (contentJsonObj.get("masterClzs") != null && !contentJsonObj.get("masterClzs").isJsonNull()) {
                        String[] masterClzsName = gson.fromJson(contentJsonObj.get("masterClzs"), String[].class);
                        user.setCtlClassList(LibCommonUtil.getClassListStr(masterClzsName));
                    } else {
                        user.setCtlClassList("");
                    }
                }
            }
            // If an exception is thrown before this line, the map holds only the entries put so
            // far and has no content key.
            map.put("content", user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public Map<String, Object> parseBusinessInfo(RespObj respObj) {
        Map<String, Object> map = new HashMap<>();
        JsonObject jsonObj = JsonUtil.getJsonObj(respObj.getObj().toString());
        map.put("status", getAsString(jsonObj, "status"));
        map.put("error", getAsString(jsonObj, "error"));
        // Each permission key is added only when it is present and not JSON null, so callers get
        // no entry rather than a null value.
        if (jsonObj.get("content") != null && !StringUtil.isEmpty(jsonObj.get("content").toString())) {
            String content = jsonObj.get("content").toString();
            JsonObject businessInfoObj = JsonUtil.getJsonObj(content);
            if (businessInfoObj.get("locationRight") != null && !businessInfoObj.get("locationRight").isJsonNull()) {
                map.put("locationRight", getAsString(businessInfoObj, "locationRight"));
            }
            if (businessInfoObj.get("lockedScreenRight") != null && !businessInfoObj.get("lockedScreenRight").isJsonNull()) {
                map.put("lockedScreenRight", getAsString(businessInfoObj, "lockedScreenRight"));
            }
        }
        return map;
    }

    public Map<String, Object> parseClassList(RespObj respObj) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        JsonObject jsonObj = JsonUtil.getJsonObj(respObj.getObj().toString());
        map.put("status", getAsString(jsonObj, "status"));
        map.put("error", getAsString(jsonObj, "error"));
        if (jsonObj.get("content") != null && !StringUtil.isEmpty(jsonObj.get("content").toString())) {
            String content = jsonObj.get("content").toString();
            JsonObject classlistObject = JsonUtil.getJsonObj(content);
            // ctl and tch hold controlled and taught class names as String arrays, and each is put
            // only when its value is not JSON null.
            if (!classlistObject.get("ctl").isJsonNull()) {
                String[] masterClz = gson.fromJson(classlistObject.get("ctl"), String[].class);
                map.put("ctl", masterClz);
            }
            if (!classlistObject.get("tch").isJsonNull()) {
                String[] taughtClz = gson.fromJson(classlistObject.get("tch"), String[].class);
                map.put("tch", taughtClz);
            }
        }
        return map;
    }

}
