/*
 * Maps one row of the ORMLite table "weike" onto a Serializable object, with a COL_ constant
 * naming the column for each annotated field. ORMLite persists only fields carrying
 * @DatabaseField. questionUrl, isUploading and remark therefore live only in memory and in
 * Java-serialized copies, and they hold default values on an object loaded from the table. Most
 * fields are public, and every field except serialVersionUID also has a getter and setter. Either
 * path reads and writes the same value with no validation. The database generates the id when a
 * row is inserted.
 */
package com.obvifen.micro.record.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 保存微课相关信息
 *
 */
@DatabaseTable(tableName = "weike")
public class Weike implements Serializable {

    /**
     * Each constant is the column name given in the matching annotation below. Changing a value
     * changes the table column that the field maps to.
     */
    public static final String COL_ID = "_id";
    public static final String COL_USERID = "_userid";
    public static final String COL_NICKNAME = "_nickname";
    public static final String COL_WKID = "_wkid";
    public static final String COL_VIDEOTYPE = "_videotype";
    public static final String COL_WEIKENAME = "_weikename";
    public static final String COL_WEIKESIZE = "_weikesize";
    public static final String COL_WEIKETIME = "_weiketime";
    public static final String COL_WEIKETHUMBNAILPATH = "_weikethumbnailpath";
    public static final String COL_WEIKETOPICID = "_weiketopicid";
    public static final String COL_WEIKEVIDEOPATH = "_weikevideopath";
    public static final String COL_WEIKECREATETIME = "_weikecreatetime";
    public static final String COL_WEIKESECTION = "_weikesection";
    public static final String COL_WEIKESUBJECT = "_weikesubject";
    public static final String COL_WEIKEMATERIALS = "_weikematerials";
    public static final String COL_WEIKECHAPTER = "_weikechapter";
    public static final String COL_WEIKEKNOWLEDGEPOINT = "_weikeknowledgepoint";
    public static final String COL_WEIKEFORWARDENABLE = "_weikeforwardenable";
    public static final String COL_WEIKESHAREENABLE = "_weikeshareenable";
    public static final String COL_WEIKEISUPLOAD = "_weikeisupload";
    public static final String COL_WEIKEORIGIN = "_weikeorigin";
    public static final String COL_WEIKEUPLOADPERCENT = "_weikeuploadpercent";
    public static final String COL_WEIKEOBJECTKEY = "_weikeobjectkey";
    /**
     * Unlike its neighbours, this value lacks the weike prefix and is mixed-case, so refer to the
     * constant rather than retyping the string.
     */
    public static final String COL_WEIKFILEID = "_fileId";
    public static final String COL_WEIKECHAPTERID = "_weikechapterid";
    public static final String COL_WEIKESECTIONID = "_weikesectionid";
    public static final String COL_WEIKESUBJECTID = "_weikesubjectid";
    public static final String COL_WEIKEMATERIALSID = "_weikematerialsid";
    public static final String COL_WEIKEKNOWLEDGEPOINTID = "_weikeknowledgepointid";
    public static final String COL_WEIKEOBJECTID = "_weikeobjectid";
    public static final String COL_WEIKEVIDEOURL = "_weikevideourl";
    public static final String COL_WEIKEIMAGEID = "_weikeimageid";


    /**
     * generatedId lets the database assign the key on insert. Until then, id holds 0, the long
     * default.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    public long id;
    @DatabaseField(columnName = COL_USERID)
    public String userid;
    @DatabaseField(columnName = COL_NICKNAME)
    public String nickname;
    /**
     * Stored as int, while WeikeSaveEntity.WeikeSave.getWkId returns long. Assigning one to the
     * other needs an explicit cast, which drops any value outside the int range.
     */
    @DatabaseField(columnName = COL_WKID)
    public int wkid;
    @DatabaseField(columnName = COL_VIDEOTYPE)
    public int videoType;

    @DatabaseField(columnName = COL_WEIKENAME)
    public String weikename;
    /**
     * weikesize is an int and weiketime a long; this class fixes no unit for either.
     */
    @DatabaseField(columnName = COL_WEIKESIZE)
    public int weikesize;
    @DatabaseField(columnName = COL_WEIKETIME)
    public long weiketime;
    @DatabaseField(columnName = COL_WEIKETHUMBNAILPATH)
    public String weikethumbnailpath;
    /**
     * The Java name topicId differs from its column constant COL_WEIKETOPICID, so search by the
     * constant when tracing this column.
     */
    @DatabaseField(columnName = COL_WEIKETOPICID)
    public int topicId;
    @DatabaseField(columnName = COL_WEIKEVIDEOPATH)
    public String weikevideopath;
    /**
     * The creation time is kept as a String, so ordering by this column compares text, not
     * numbers.
     */
    @DatabaseField(columnName = COL_WEIKECREATETIME)
    public String weikecreatetime;
    @DatabaseField(columnName = COL_WEIKESECTION)
    public String weikesection;
    @DatabaseField(columnName = COL_WEIKESUBJECT)
    public String weikesubject;
    @DatabaseField(columnName = COL_WEIKEMATERIALS)
    public String weikematerials;
    @DatabaseField(columnName = COL_WEIKECHAPTER)
    public String weikechapter;
    @DatabaseField(columnName = COL_WEIKEKNOWLEDGEPOINT)
    public String weikeknowledgepoint;
    /**
     * These three are plain ints, not booleans. Their setters accept any value, and this class
     * gives no meaning to any particular value.
     */
    @DatabaseField(columnName = COL_WEIKEFORWARDENABLE)
    public int weikeforwardenable;
    @DatabaseField(columnName = COL_WEIKESHAREENABLE)
    public int weikeshareenable;
    @DatabaseField(columnName = COL_WEIKEISUPLOAD)
    public int weikeisupload;
    @DatabaseField(columnName = COL_WEIKEORIGIN)
    public String weikeorigin;
    /**
     * The setter stores any int without clamping.
     */
    @DatabaseField(columnName = COL_WEIKEUPLOADPERCENT)
    public int weikeuploadpercent;

    @DatabaseField(columnName = COL_WEIKEOBJECTKEY)
    public String weikeobjectkey;
    @DatabaseField(columnName = COL_WEIKFILEID)
    public int fileId;


    /**
     * The chapter, section, subject, materials and knowledge-point ids are ints stored alongside
     * the matching text columns above, and nothing here keeps the two in step.
     */
    @DatabaseField(columnName = COL_WEIKECHAPTERID)
    public int weikechapterid;

    @DatabaseField(columnName = COL_WEIKESECTIONID)
    public int weikesectionid;
    @DatabaseField(columnName = COL_WEIKESUBJECTID)
    public int weikesubjectid;
    @DatabaseField(columnName = COL_WEIKEMATERIALSID)
    public int weikematerialsid;
    @DatabaseField(columnName = COL_WEIKEKNOWLEDGEPOINTID)
    public int weikeknowledgepointid;

    /**
     * A long, unlike the int ids above.
     */
    @DatabaseField(columnName = COL_WEIKEOBJECTID)
    public long weikeobjectid;
    public String questionUrl;
    @DatabaseField(columnName = COL_WEIKEVIDEOURL)
    public String weikevideourl;

    /**
     * A boxed Long, so unlike the primitive fields it can be null. A row whose column is NULL
     * loads as null, and unboxing the getter's result then throws NullPointerException.
     */
    @DatabaseField(columnName = COL_WEIKEIMAGEID)
    public Long weikeImageId;

    public Long getWeikeImageId() {
        return weikeImageId;
    }



    public void setWeikeImageId(Long weikeImageId) {
        this.weikeImageId = weikeImageId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public int getWkid() {
        return wkid;
    }

    public void setWkid(int wkid) {
        this.wkid = wkid;
    }

    /**
     * Returns 0 for an object that has not yet been inserted.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getWeikename() {
        return weikename;
    }

    public void setWeikename(String weikename) {
        this.weikename = weikename;
    }

    public int getWeikesize() {
        return weikesize;
    }

    public void setWeikesize(int weikesize) {
        this.weikesize = weikesize;
    }

    public long getWeiketime() {
        return weiketime;
    }

    public void setWeiketime(long weiketime) {
        this.weiketime = weiketime;
    }

    public String getWeikethumbnailpath() {
        return weikethumbnailpath;
    }

    public void setWeikethumbnailpath(String weikethumbnailpath) {
        this.weikethumbnailpath = weikethumbnailpath;
    }

    public String getWeikevideopath() {
        return weikevideopath;
    }

    public void setWeikevideopath(String weikevideopath) {
        this.weikevideopath = weikevideopath;
    }

    public String getWeikecreatetime() {
        return weikecreatetime;
    }

    public void setWeikecreatetime(String weikecreatetime) {
        this.weikecreatetime = weikecreatetime;
    }

    public String getWeikesection() {
        return weikesection;
    }

    public void setWeikesection(String weikesection) {
        this.weikesection = weikesection;
    }

    public String getWeikesubject() {
        return weikesubject;
    }

    public void setWeikesubject(String weikesubject) {
        this.weikesubject = weikesubject;
    }

    public String getWeikematerials() {
        return weikematerials;
    }

    public void setWeikematerials(String weikematerials) {
        this.weikematerials = weikematerials;
    }

    public String getWeikechapter() {
        return weikechapter;
    }

    public void setWeikechapter(String weikechapter) {
        this.weikechapter = weikechapter;
    }

    public String getWeikeknowledgepoint() {
        return weikeknowledgepoint;
    }

    public void setWeikeknowledgepoint(String weikeknowledgepoint) {
        this.weikeknowledgepoint = weikeknowledgepoint;
    }

    public int getWeikeforwardenable() {
        return weikeforwardenable;
    }

    public void setWeikeforwardenable(int weikeforwardenable) {
        this.weikeforwardenable = weikeforwardenable;
    }

    public int getWeikeshareenable() {
        return weikeshareenable;
    }

    public void setWeikeshareenable(int weikeshareenable) {
        this.weikeshareenable = weikeshareenable;
    }

    public int getWeikeisupload() {
        return weikeisupload;
    }

    public void setWeikeisupload(int weikeisupload) {
        this.weikeisupload = weikeisupload;
    }

    public String getWeikeorigin() {
        return weikeorigin;
    }

    public void setWeikeorigin(String weikeorigin) {
        this.weikeorigin = weikeorigin;
    }

    public int getWeikeuploadpercent() {
        return weikeuploadpercent;
    }

    public void setWeikeuploadpercent(int weikeuploadpercent) {
        this.weikeuploadpercent = weikeuploadpercent;
    }

    public String getWeikeobjectkey() {
        return weikeobjectkey;
    }

    public void setWeikeobjectkey(String weikeobjectkey) {
        this.weikeobjectkey = weikeobjectkey;
    }

    public int getWeikesectionid() {
        return weikesectionid;
    }

    public void setWeikesectionid(int weikesectionid) {
        this.weikesectionid = weikesectionid;
    }

    public int getWeikesubjectid() {
        return weikesubjectid;
    }

    public void setWeikesubjectid(int weikesubjectid) {
        this.weikesubjectid = weikesubjectid;
    }

    public int getWeikematerialsid() {
        return weikematerialsid;
    }

    public void setWeikematerialsid(int weikematerialsid) {
        this.weikematerialsid = weikematerialsid;
    }

    public int getWeikechapterid() {
        return weikechapterid;
    }

    public void setWeikechapterid(int weikechapterid) {
        this.weikechapterid = weikechapterid;
    }

    public int getWeikeknowledgepointid() {
        return weikeknowledgepointid;
    }

    public void setWeikeknowledgepointid(int weikeknowledgepointid) {
        this.weikeknowledgepointid = weikeknowledgepointid;
    }

    public long getWeikeobjectid() {
        return weikeobjectid;
    }

    public void setWeikeobjectid(long weikeobjectid) {
        this.weikeobjectid = weikeobjectid;
    }

    public String getWeikevideourl() {
        return weikevideourl;
    }

    public void setWeikevideourl(String weikevideourl) {
        this.weikevideourl = weikevideourl;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Not annotated, so every object loaded from the table starts with false. Only in-memory or
     * Java-serialized copies carry a value that was set.
     */
    private boolean isUploading;

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    /**
     * Like isUploading, it is not stored in the table and is null after a load, but Java
     * serialization keeps it.
     */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Java serialization checks this value when reading an object back. Changing it makes
     * previously serialized Weike data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3282241242942381531L;
}
