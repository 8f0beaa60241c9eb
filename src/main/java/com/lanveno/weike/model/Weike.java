/*
 * Weike is a record mapped to a database table through LiteOrm annotations: each COL_ constant
 * gives the column name used by the annotated field of matching meaning. The constants are public
 * so that queries elsewhere can name columns without repeating the strings. Instances carry
 * catalogue details (subject, materials, section, chapter, knowledge point, each as a name and an
 * int id), local file paths, a remote URL and upload state. The getters and setters only read and
 * write the public fields, so code may use either style and both see the same value.
 */
package com.lanveno.weike.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * The table name LiteOrm uses for this class; changing it makes the library address a different
 * table from the one rows were saved in.
 */
@Table("weike")
public class Weike implements Serializable {

	/**
	 * The fixed serialVersionUID lets serialized instances be read back after the class changes;
	 * altering it makes Java deserialization of older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3282241242942381531L;

	/**
	 * Column name for the auto-increment primary key declared on the id field below.
	 */
	public static final String COL_ID = "_id";

	/** User Id **/
	public static final String COL_USERID = "_userid";

	/** Nick Name **/
	public static final String COL_NICKNAME = "_nickname";

	/** 微课名称 **/
	public static final String COL_WEIKENAME = "_weikename";

	/** 微课大小 **/
	public static final String COL_WEIKESIZE = "_weikesize";

	/** 微课时长 **/
	public static final String COL_WEIKETIME = "_weiketime";

	/** 微课缩略图 **/
	public static final String COL_WEIKETHUMBNAILPATH = "_weikethumbnailpath";

	/** 微课视频路径 **/
	public static final String COL_WEIKEVIDEOPATH = "_weikevideopath";

	/** 微课视频URL **/
	public static final String COL_WEIKEVIDEOURL = "_weikevideourl";

	/** 微课创建时间 **/
	public static final String COL_WEIKECREATETIME = "_weikecreatetime";

	/** 微课科目 **/
	public static final String COL_WEIKESUBJECT = "_weikesubject";

	/** 微课章节 **/
	public static final String COL_WEIKESECTION = "_weikesection";

	/** 微课教材 **/
	public static final String COL_WEIKEMATERIALS = "_weikematerials";

	/** 微课课程 **/
	public static final String COL_WEIKECHAPTER = "_weikechapter";

	/** 微课知识点 **/
	public static final String COL_WEIKEKNOWLEDGEPOINT = "_weikeknowledgepoint";

	/** 微课是否可以转发 **/
	public static final String COL_WEIKEFORWARDENABLE = "_weikeforwardenable";

	/** 微课是否可以分享 **/
	public static final String COL_WEIKESHAREENABLE = "_weikeshareenable";

	/** 微课是否已经上传 **/
	public static final String COL_WEIKEISUPLOAD = "_weikeisupload";

	/** 微课来源 **/
	public static final String COL_WEIKEORIGIN = "_weikeorigin";

	/** 微课上传进度 **/
	public static final String COL_WEIKEUPLOADPERCENT = "_weikeuploadpercent";

	/** 微课视频名称 **/
	public static final String COL_WEIKEOBJECTKEY = "_weikeobjectkey";

	/** 科目ID **/
	public static final String COL_WEIKESUBJECTID = "_weikesubjectid";

	/** 教材ID **/
	public static final String COL_WEIKEMATERIALSID = "_weikematerialsid";

	/** 章节ID **/
	public static final String COL_WEIKESECTIONID = "_weikesectionid";

	/** 课程ID **/
	public static final String COL_WEIKECHAPTERID = "_weikechapterid";

	/** 知识点ID **/
	public static final String COL_WEIKEKNOWLEDGEPOINTID = "_weikeknowledgepointid";

	/**
	 * Column for the long weikeobjectid field; unlike the catalogue ids, that field is a long.
	 */
	public static final String COL_WEIKEOBJECTID = "_weikeobjectid";

	/**
	 * Column for the int wkid field.
	 */
	public static final String COL_WKID = "_wkid";

	/**
	 * Column for the topicIds field; the field name differs from the column name, so queries must
	 * use this constant, not the field name.
	 */
	public static final String COL_WEIKETOPICID = "_weiketopicid";

	/**
	 * AssignType.AUTO_INCREMENT has the database assign the key when a row is inserted; before
	 * that the field keeps Java's default of 0 unless set.
	 */
	@Column(COL_ID)
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	public long id;

	@Column(COL_USERID)
	public String userid;

	@Column(COL_NICKNAME)
	public String nickname;

	@Column(COL_WEIKENAME)
	public String weikename;

	/**
	 * Size is stored as an int; the unit is not fixed by this class.
	 */
	@Column(COL_WEIKESIZE)
	public int weikesize;

	/**
	 * Duration is held as a long while the creation time below is a String, so each is read and
	 * compared in its own way.
	 */
	@Column(COL_WEIKETIME)
	public long weiketime;

	@Column(COL_WEIKETHUMBNAILPATH)
	public String weikethumbnailpath;

	@Column(COL_WEIKEVIDEOPATH)
	public String weikevideopath;

	/**
	 * The creation time is kept as free text, so this class does not check its format.
	 */
	@Column(COL_WEIKECREATETIME)
	public String weikecreatetime;

	@Column(COL_WEIKESUBJECT)
	public String weikesubject;

	@Column(COL_WEIKESECTION)
	public String weikesection;

	@Column(COL_WEIKECHAPTER)
	public String weikechapter;

	@Column(COL_WEIKEKNOWLEDGEPOINT)
	public String weikeknowledgepoint;

	/**
	 * Forward, share and upload states are stored as plain ints; neither the setters nor the
	 * annotations restrict them to particular values.
	 */
	@Column(COL_WEIKEFORWARDENABLE)
	public int weikeforwardenable;

	@Column(COL_WEIKESHAREENABLE)
	public int weikeshareenable;

	@Column(COL_WEIKEISUPLOAD)
	public int weikeisupload;

	@Column(COL_WEIKEORIGIN)
	public String weikeorigin;

	/**
	 * Upload progress is an int with no range check, so any value a caller sets is stored as
	 * given.
	 */
	@Column(COL_WEIKEUPLOADPERCENT)
	public int weikeuploadpercent;

	@Column(COL_WEIKEMATERIALS)
	public String weikematerials;

	/**
	 * Column name comes from COL_WEIKEOBJECTKEY, whose comment describes it as the video name.
	 */
	@Column(COL_WEIKEOBJECTKEY)
	public String weikeobjectkey;

	/**
	 * Each catalogue id below pairs with a text field above (subject, materials, section, chapter,
	 * knowledge point); nothing here keeps a name and its id in step.
	 */
	@Column(COL_WEIKESUBJECTID)
	public int weikesubjectid;

	@Column(COL_WEIKEMATERIALSID)
	public int weikematerialsid;

	@Column(COL_WEIKESECTIONID)
	public int weikesectionid;

	@Column(COL_WEIKECHAPTERID)
	public int weikechapterid;

	@Column(COL_WEIKEKNOWLEDGEPOINTID)
	public int weikeknowledgepointid;

	/**
	 * Declared long, unlike the other id fields, which are int.
	 */
	@Column(COL_WEIKEOBJECTID)
	public long weikeobjectid;

	@Column(COL_WEIKEVIDEOURL)
	public String weikevideourl;

	/**
	 * Holds a single int despite the plural field name, stored under COL_WEIKETOPICID.
	 */
	@Column(COL_WEIKETOPICID)
	public int topicIds;

	@Column(COL_WKID)
	public int wkid;

	public String questionUrl;

	/**
	 * Accessor for topicIds; its property name does not match the column name _weiketopicid.
	 */
	public int getTopicIds() {
		return topicIds;
	}

	public void setTopicIds(int topicIds) {
		this.topicIds = topicIds;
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
	 * Returns the primary key: 0 by default, or whatever setId or the library last assigned.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Setting the id by hand changes which row the library treats this object as.
	 */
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

	/**
	 * Setters in this class perform no validation; any int, long or String, including null, is
	 * stored as given.
	 */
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

	/**
	 * The id accessors from here on return ints, except getWeikeobjectid below, which returns a
	 * long.
	 */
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

	/**
	 * Returns the remote video URL, kept apart from the local path in weikevideopath; the two are
	 * not kept in step.
	 */
	public String getWeikevideourl() {
		return weikevideourl;
	}

	/**
	 * Last accessor pair; like the rest, it writes the public field directly, so direct field
	 * writes and this setter have the same effect.
	 */
	public void setWeikevideourl(String weikevideourl) {
		this.weikevideourl = weikevideourl;
	}
}
