/*
 * Turns server responses wrapped in a RespObj into maps for the contacts module. Each parse method
 * reads the response text as a JSON object, copies its "status" and "error" into the map, then
 * decodes "content" with Gson into Group or Member objects or into config sub-objects. Exceptions
 * are caught and printed, so a failed parse returns a map holding whatever entries were put before
 * the failure. memberList and members also copy per-user settings onto each Member through
 * setMemberCfg, from a config object keyed by id.
 */
package com.obvifen.lib.homepage.contacts.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends HttpRespStatus for the inherited getAsString and getAsLong readers that every method
 * here uses to pull single fields.
 */
public class GroupJsonParse extends HttpRespStatus {

    /**
     * GROUP, MEMBER and SYSTEM are keys inside the config response's content, and the same strings
     * are reused as keys of the map that config returns.
     */
    public static final String GROUP = "group";
    public static final String MEMBER = "contact";
    public static final String SYSTEM = "system";
    public static final String TOP = "top";
    /**
     * TOP, BLOCK and TOP_TIME are read from one id's entry in a user config object, by setGroupCfg
     * and setMemberCfg.
     */
    public static final String BLOCK = "forbid_alert";
    public static final String TOP_TIME = "top_time";
    /**
     * MSG_NOTIFY and MSG_SOUND are read from the "system" object of the config content.
     */
    public static final String MSG_NOTIFY = "receive_msg";
    public static final String MSG_SOUND = "sound";


    /**
     * The "list" entry is an empty ArrayList when content is missing or JSON null. If parsing
     * throws before the put, the map has no "list" key.
     */
    public Map<String, Object> groups(RespObj obj) {
        Map<String, Object> map = new HashMap<>();

        try {
            JsonObject o = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(o, "status"));
            map.put("error", getAsString(o, "error"));

            ArrayList<Group> list = new ArrayList<>();
            JsonElement e = o.get("content");
            if (e != null && !e.isJsonNull()) {
                // The anonymous TypeToken subclass keeps the generic element type, which is erased
                // at runtime, so Gson builds Group objects and not raw maps.
                Type type = new TypeToken<ArrayList<Group>>() {
                }.getType();
                list = new Gson().fromJson(e, type);
            }

            map.put("list", list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Same steps as groups, but content is a single object; "content" maps to null when the
     * response has none.
     */
    public Map<String, Object> group(RespObj obj) {
        Map<String, Object> map = new HashMap<>();

        try {
            JsonObject o = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(o, "status"));
            map.put("error", getAsString(o, "error"));

            Group group = null;
            JsonElement e = o.get("content");
            if (e != null && !e.isJsonNull()) {
                Type type = new TypeToken<Group>() {
                }.getType();
                group = new Gson().fromJson(e, type);
            }

            map.put("content", group);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 功能描述：解析群组的所有成员
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param obj
     * @param groupId
     * @return Map<String, Object></>
     */
    public Map<String, Object> memberList(RespObj obj, String groupId, JsonObject userCfg) {
        Map<String, Object> map = new HashMap<>();

        try {
            JsonObject o = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(o, "status"));
            map.put("error", getAsString(o, "error"));

            // Content must be an object keyed by group id, e.g. {"g1":[{...},{...}]} with groupId
            // "g1" yields two Members. If groupId is not a key, get returns null and the exception
            // is caught, so the map has status and error but no "list".
            JsonObject memberListJSON = o.getAsJsonObject("content");

            RealmList<Member> list = new RealmList<>();
            JsonArray memberArr = memberListJSON.get(groupId).getAsJsonArray();

            Member member;
            Gson gson = new Gson();
            for (JsonElement element : memberArr) {
                member = gson.fromJson(element, Member.class);
                // With a null userCfg, or no entry for this member's id, the member keeps only the
                // fields Gson decoded.
                setMemberCfg(member, userCfg); // 设置用户个人设置
                list.add(member);
            }

            map.put("list", list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Passes no user config, so no personal settings are applied to the members.
     */
    public Map<String, Object> members(RespObj obj) {
        return members(obj, null);
    }

    public Map<String, Object> members(RespObj obj, JsonObject userCfg) {
        Map<String, Object> map = new HashMap<>();

        try {
            JsonObject o = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(o, "status"));
            map.put("error", getAsString(o, "error"));

            RealmList<Member> list = new RealmList<>();
            // Here content must be a JSON array of members directly, not an object keyed by group
            // id as in memberList.
            JsonArray memberArr = o.get("content").getAsJsonArray();

            Member member;
            Gson gson = new Gson();
            for (JsonElement element : memberArr) {
                member = gson.fromJson(element, Member.class);
                setMemberCfg(member, userCfg); // 设置用户个人设置
                list.add(member);
            }

            map.put("list", list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public Map<String, Object> config(RespObj obj) {
        Map<String, Object> map = new HashMap<>();

        try {
            JsonObject o = JsonUtil.getJsonObj(obj.getObj().toString());
            map.put("status", getAsString(o, "status"));
            map.put("error", getAsString(o, "error"));

            // Without content, only status and error are returned, and none of the config keys are
            // present.
            if (o.get("content") != null && !o.get("content").isJsonNull()) {
                JsonObject cfgJSON = o.getAsJsonObject("content");

                // The instanceof test is false both when "system" is absent (get returns null) and
                // when it is JSON null, so the two message settings are then left out of the map.
                JsonObject sysCfgJSON = cfgJSON.get(SYSTEM) instanceof JsonObject ? cfgJSON.getAsJsonObject(SYSTEM) : null;
                if (sysCfgJSON != null && !sysCfgJSON.isJsonNull()) {
                    map.put(MSG_NOTIFY, getAsString(sysCfgJSON, MSG_NOTIFY));
                    map.put(MSG_SOUND, getAsString(sysCfgJSON, MSG_SOUND));
                }

                // JsonObject.getAsJsonObject casts the stored element, so an absent key stores
                // null here. A JSON null value fails the cast, and that exception is caught after
                // any earlier puts.
                map.put(MEMBER, cfgJSON.getAsJsonObject(MEMBER));
                map.put(GROUP, cfgJSON.getAsJsonObject(GROUP));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 功能描述：将用户的个人设置添加到bean中
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param group
     * @param userCfg 个人配置（群、人）
     * @return void
     */
    public void setGroupCfg(Group group, JsonObject userCfg) {
        // userCfg maps ids to setting objects. For example,
        // {"42":{"top":"1","forbid_alert":"0","top_time":1500}} with group id "42" sets beTop "1",
        // block "0" and beTopTime 1500. A group without an entry is left untouched.
        if (userCfg != null && userCfg.has(group.getId())) {
            JsonObject cfgJSON = userCfg.getAsJsonObject(group.getId());
            group.setBeTop(getAsString(cfgJSON, TOP));
            group.setBlock(getAsString(cfgJSON, BLOCK));
            group.setBeTopTime(getAsLong(cfgJSON, TOP_TIME));
        }
    }

    /**
     * Same lookup as setGroupCfg, keyed by member id. The same config object is passed for whole
     * lists, so a member is only changed when its own id is present.
     */
    public void setMemberCfg(Member member, JsonObject userCfg) {
        if (userCfg != null && userCfg.has(member.getId())) {
            JsonObject cfgJSON = userCfg.getAsJsonObject(member.getId());
            member.setBeTop(getAsString(cfgJSON, TOP));
            member.setBlock(getAsString(cfgJSON, BLOCK));
            member.setBeTopTime(getAsLong(cfgJSON, TOP_TIME));
        }
    }

}
