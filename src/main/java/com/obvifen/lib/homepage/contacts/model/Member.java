/*
 * Holds one contact as a Realm object filled by Gson, with @SerializedName mapping server keys
 * such as userId, userName, relType and portraitUrl onto fields and userId serving as the primary
 * key. Unannotated fields (flag, tag, subjects, beTop, beTopTime, block and blockTime) keep their
 * own names under Gson's default naming. The top and block fields and the getBlock default repeat
 * those of Group.
 */
package com.obvifen.lib.homepage.contacts.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.obvifen.lib.user.login.model.Subject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Member extends RealmObject {

    /**
     * Realm allows one stored Member per userId, so every Group whose members list holds that id
     * links to the same object.
     */
    @SerializedName("userId")
    @PrimaryKey
    private String id;
    @SerializedName("userName")
    private String username;
    @SerializedName("easemobNo")
    private String easeId;
    @SerializedName("userCode")
    private String userCode;
    @SerializedName("sex")
    private String sex;
    @SerializedName("relType")
    private String userType;
    @SerializedName("portraitUrl")
    private String avatarUrl;
    /**
     * portraitDefault is read into an int, so a missing key leaves avatarColor at 0 rather than
     * null.
     */
    @SerializedName("portraitDefault")
    private int avatarColor;
    /**
     * Kept as a single String rather than a list of ids.
     */
    @SerializedName("groupIds")
    private String groupIds;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    private String flag;
    private String tag;
    private RealmList<Subject> subjects;

    public String getEaseId() {
        return easeId;
    }

    public void setEaseId(String easeId) {
        this.easeId = easeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAvatarColor() {
        return avatarColor;
    }

    public void setAvatarColor(int avatarColor) {
        this.avatarColor = avatarColor;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public RealmList<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(RealmList<Subject> subjects) {
        this.subjects = subjects;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * beTopTime and blockTime are longs that stay 0 when never set.
     */
    private String beTop;
    private long beTopTime;

    private String block;
    private long blockTime;


    public String getBeTop() {
        return beTop;
    }

    public void setBeTop(String beTop) {
        this.beTop = beTop;
    }

    public long getBeTopTime() {
        return beTopTime;
    }

    public void setBeTopTime(long beTopTime) {
        this.beTopTime = beTopTime;
    }

    /**
     * Same default as Group.getBlock: null or empty reads as "N", any other value is returned as
     * stored.
     */
    public String getBlock() {
        return TextUtils.isEmpty(block) ? "N" : block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }
}
