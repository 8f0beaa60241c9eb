/*
 * Holds one chat group as a Realm object that Gson can fill from JSON, with @SerializedName
 * mapping server keys such as groupId and easemobNo onto fields and groupId serving as the primary
 * key. Fields without the annotation, such as flag, tag, members, beTop, block and background, use
 * their own names as keys under Gson's default naming. Member counts and a list of Member links
 * sit alongside the identifiers.
 */
package com.obvifen.lib.homepage.contacts.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Group extends RealmObject {
    @SerializedName("groupName")
    private String groupName;
    /**
     * As the Realm primary key, groupId must be unique per stored Group; a second object with the
     * same id replaces the stored row on an update-style insert instead of adding one.
     */
    @SerializedName("groupId")
    @PrimaryKey
    private String id;
    @SerializedName("easemobNo")
    private String easeId;
    @SerializedName("status")
    private String status;
    @SerializedName("studentNum")
    private int studentNum;
    @SerializedName("teacherNum")
    private int teacherNum;

    @SerializedName("masterId")
    private String masterId;
    @SerializedName("groupType")
    private String type;

    private String flag;

    @SerializedName("dataId")
    private String dataId;
    private String tag;//群更新标识

    /**
     * Sums both counts on each call instead of storing a total, e.g. 3 teachers and 40 students
     * give 43; neither count is checked against the members list.
     */
    public int getAmount() {
        return teacherNum + studentNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getTeacherNum() {
        return teacherNum;
    }

    public void setTeacherNum(int teacherNum) {
        this.teacherNum = teacherNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEaseId() {
        return easeId;
    }

    public void setEaseId(String easeId) {
        this.easeId = easeId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public RealmList<Member> getMembers() {
        return members;
    }

    public void setMembers(RealmList<Member> members) {
        this.members = members;
    }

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
     * Fields declared after the accessors still persist in Realm and are read by Gson like any
     * other field; members holds links to Member objects.
     */
    private RealmList<Member> members;
    private String beTop;
    private long beTopTime;

    private String block;
    private long blockTime;
    private String background;

    /**
     * Returns "N" when block is null or empty, e.g. a fresh Group or one set to "" reads as "N",
     * while "Y" comes back unchanged; setBlock stores the raw value, so Realm queries on the field
     * still see null.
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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
