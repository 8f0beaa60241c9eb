/*
 * Holds one usage-statistics record. It is kept in the local Realm database and serialized by
 * Gson, and SerializedName maps each field to a snake_case key. create_time is the primary key, so
 * records are told apart only by their timestamp. Every public getter and setter goes through a
 * matching realmGet$ or realmSet$ method rather than touching the field itself. Those interface
 * methods, at the end of the class, are the only code that reads or writes the fields.
 */
package com.obvifen.lib.homepage.statistics;

import com.google.gson.annotations.SerializedName;

import io.realm.OneStatisticsDetailRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 统计数据详情实体
 */

public class OneStatisticsDetail extends RealmObject implements OneStatisticsDetailRealmProxyInterface {

    //事件编号
    @SerializedName("event_no")
    private String event_no;
    //APP版本
    @SerializedName("app_version")
    private String app_version;
    //用户ID
    @SerializedName("user_id")
    private String user_id;
    //用户姓名
    @SerializedName("user_name")
    private String user_name;
    //用户角色
    @SerializedName("user_role")
    private String user_role;
    //功能页面
    @SerializedName("fun_page")
    private String fun_page;
    //功能名称
    @SerializedName("fun_name")
    private String fun_name;
    //创建时间
    @SerializedName("create_time")
    @PrimaryKey
    private long create_time;

    /**
     * Follows the same pattern as every accessor here: it calls the proxy-interface method instead
     * of reading the field, so all access uses one path.
     */
    public String getEvent_no() {
        return realmGet$event_no();
    }

    public void setEvent_no(String event_no) {
        realmSet$event_no(event_no);
    }

    public String getApp_version() {
        return realmGet$app_version();
    }

    public void setApp_version(String app_version) {
        realmSet$app_version(app_version);
    }

    public String getUser_id() {
        return realmGet$user_id();
    }

    public void setUser_id(String user_id) {
        realmSet$user_id(user_id);
    }

    public String getUser_name() {
        return realmGet$user_name();
    }

    public void setUser_name(String user_name) {
        realmSet$user_name(user_name);
    }

    /**
     * StatisticsRemoteTask sets this to the first character of the stored user type when someone
     * is logged on, and to "" otherwise.
     */
    public String getUser_role() {
        return realmGet$user_role();
    }

    public void setUser_role(String user_role) {
        realmSet$user_role(user_role);
    }

    public String getFun_page() {
        return realmGet$fun_page();
    }

    public void setFun_page(String fun_page) {
        realmSet$fun_page(fun_page);
    }

    public String getFun_name() {
        return realmGet$fun_name();
    }

    public void setFun_name(String fun_name) {
        realmSet$fun_name(fun_name);
    }

    /**
     * This value is the primary key, so two records with the same millisecond would share a key.
     */
    public long getCreate_time() {
        return realmGet$create_time();
    }

    /**
     * Callers must give each record a distinct value. StatisticsRemoteTask takes it from
     * nextCreateTime, which never repeats a value within a process.
     */
    public void setCreate_time(long create_time) {
        realmSet$create_time(create_time);
    }

    /**
     * The realmGet$ overrides from here down return the plain Java fields. They are the only
     * readers of those fields in this class.
     */
    @Override
    public String realmGet$app_version() {
        return app_version;
    }

    @Override
    public long realmGet$create_time() {
        return create_time;
    }

    @Override
    public String realmGet$event_no() {
        return event_no;
    }

    @Override
    public String realmGet$fun_name() {
        return fun_name;
    }

    @Override
    public String realmGet$fun_page() {
        return fun_page;
    }

    @Override
    public String realmGet$user_id() {
        return user_id;
    }

    @Override
    public String realmGet$user_name() {
        return user_name;
    }

    @Override
    public String realmGet$user_role() {
        return user_role;
    }

    /**
     * The realmSet$ overrides assign the plain fields directly, with no checks. Null strings are
     * stored as given.
     */
    @Override
    public void realmSet$app_version(String app_version) {
        this.app_version = app_version;
    }

    @Override
    public void realmSet$create_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public void realmSet$event_no(String event_no) {
        this.event_no = event_no;
    }

    @Override
    public void realmSet$fun_name(String fun_name) {
        this.fun_name = fun_name;
    }

    @Override
    public void realmSet$fun_page(String fun_page) {
        this.fun_page = fun_page;
    }

    @Override
    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void realmSet$user_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public void realmSet$user_role(String user_role) {
        this.user_role = user_role;
    }
}
