/*
 * Serializable record of one recorded lesson: its owner, names, subject, grade, textbook, chapter
 * and knowledge-point ids, local file paths, server keys and upload state. Most fields are public
 * and also have getters and setters that store and return values unchanged, with no checks or
 * conversions. Code can therefore use either the field or its accessor, and both see the same
 * state. A few fields are private and reachable only through their accessors.
 */
package com.obvifen.zvk.entity;

import java.io.Serializable;

public class Weike implements Serializable {
	
	 
	/**
	 * A fixed id keeps earlier serialized objects readable after compatible edits such as adding a
	 * field, which then reads back as its default. Without it, the runtime would compute an id
	 * from the class shape, and old streams would fail to load after any change.
	 */
	private static final long serialVersionUID = 3282241242942381531L;
	/**
	 * id is a long while userid, fileId, wkid and the catalog ids are Strings, so id compares with
	 * == and the String ids need equals.
	 */
	public long id;// 主键ID
	public String userid;// 用户id
	public String weikeMaterialsid;
	public String nickname;// 教师名字
	public String weikename;// 微课名称
	public int weikesize;
	public String weikesubject;// 科目
	public String weikesubjectid;// 科目Id
	public String gradeId;// 年级Id
	public String weikeobjectkey;// 服务器返回的key
	public String weikeobjectid;// 服务器返回的id
	public String weikematerials;// 课程
	public long weiketime;// 微课时长
	public String weikethumbnailpath;// 图片路径jpg
	public String weikevideopath;// 视频路径mp4
	public String weikeorigin;// 来源 如果是:录制的 or 导入的
	public String fileId;// fileId
	public String weikecreatetime;// 微课创建时间
	public String weikechapter;// 章节
	public String weikeknowledgepoint;// 知识点
	public String wkid;
	public String weikevideourl;
	/**
	 * The setters for these int flags store any int, with no check against the codes listed beside
	 * each field.
	 */
	public int weikeforwardenable;//是否可以打印,1：可打印，0：不可打印
	public int weikeshareenable;//是否可以分享，1：可分享，0：不可分享
	public int weikeisupload;//1或2：已经上传成功，0或3：没有上传
	/**
	 * weikeuploadpercent and progress (declared further down) are separate ints, so setting one
	 * leaves the other untouched.
	 */
	public int weikeuploadpercent;//上传进度数字：0~100;
	public String weikechapterid;// 章节id
	public String weikeknowledgepointid;// 知识点id
	public String weikeTextbookid;// 教材id
	/**
	 * Private, unlike the textbook id above, so it is read and written only through
	 * getWeikeTextbookName and setWeikeTextbookName.
	 */
	private String weikeTextbookName;//教材名称
	public int isRecruit;//1:是普通视频，2：直播课，
	private String remark;//直播课备注
	/**
	 * Its accessors are isUploading() and setUploading(), following the JavaBeans pattern for
	 * booleans, and it starts false.
	 */
	private boolean isUploading;//是否正在上传
	public  String videoType;//（直播:LIVE ，点播:ONDEMAND/VIDEO？）
	public String stageCode;//{"1":"小学","2":"初中","3":"高中"}
	public String schoolId;//学校Id
	/** 封面图id */
	public String weikeImageId;

	public String topicId;
	public String questionUrl;
		
	/** 是否同步到校内资源库 */
	private String hasSyncToSchool;

	/** 是否同步到云资源库 */
	private String hasSyncToCloud;
	private int progress;
	 
	/*微课文件库：个人文件库、校本文件库，云文件库分别配置不同的顶级目录*/
	/**
	*文件库ID，个人微课库：统一配置，校本资源库：由校本资源库提供，云资源库：由云资源库提供。
	*/
	public String personCatalogId;
	public String schoolCatalogId;
	 
	/** 是否为资源库资源化微课*/
	public boolean isResource;
	public String getWeikeImageId() {
		return weikeImageId;
	}
	public void setWeikeImageId(String weikeImageId) {
		this.weikeImageId = weikeImageId;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getQuestionUrl() {
		return questionUrl;
	}
	public void setQuestionUrl(String questionUrl) {
		this.questionUrl = questionUrl;
	}
	/**
	 * Leaves every field at its Java default until setters or direct assignment fill it: null for
	 * Strings, 0 for numbers and false for booleans.
	 */
	public Weike() {
		super();
	}
	public String getWkid() {
		return wkid;
	}
	public void setWkid(String wkid) {
		this.wkid = wkid;
	}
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
	/**
	 * weikesize is an int while weiketime is a long, and the setters take the same types, so a
	 * size above Integer.MAX_VALUE cannot be held here.
	 */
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
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getWeikesubjectid() {
		return weikesubjectid;
	}
	public void setWeikesubjectid(String weikesubjectid) {
		this.weikesubjectid = weikesubjectid;
	}
	public String getWeikeTextbookid() {
		return weikeTextbookid;
	}
	public void setWeikeTextbookid(String weikeTextbookid) {
		this.weikeTextbookid = weikeTextbookid;
	}
	public void setWeikeTextbookName(String weikeTextbookName) {
		this.weikeTextbookName = weikeTextbookName;
	}
	public String getWeikeTextbookName() {
		return weikeTextbookName;
	}
	public String getWeikechapterid() {
		return weikechapterid;
	}
	public void setWeikechapterid(String weikechapterid) {
		this.weikechapterid = weikechapterid;
	}
	public String getWeikeknowledgepointid() {
		return weikeknowledgepointid;
	}
	public void setWeikeknowledgepointid(String weikeknowledgepointid) {
		this.weikeknowledgepointid = weikeknowledgepointid;
	}
	public String getWeikeobjectid() {
		return weikeobjectid;
	}
	public void setWeikeobjectid(String weikeobjectid) {
		this.weikeobjectid = weikeobjectid;
	}
	public String getWeikevideourl() {
		return weikevideourl;
	}
	public void setWeikevideourl(String weikevideourl) {
		this.weikevideourl = weikevideourl;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public boolean isUploading() {
		return isUploading;
	}
	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStageCode() {
		return stageCode;
	}
	public void setStageCode(String stageCode) {
		this.stageCode = stageCode;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public int getIsRecruit() {
		return isRecruit;
	}
	public void setIsRecruit(int isRecruit) {
		this.isRecruit = isRecruit;
	}
	
	/**
	 * Stores any int, including values outside 0 to 100, and getProgress returns it as given.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public int getProgress() {
		return progress;
	}
	/**
	 * The two sync flags are Strings, not booleans, so they start null and keep whatever text the
	 * setters receive.
	 */
	public void setHasSyncToCloud(String hasSyncToCloud) {
		this.hasSyncToCloud = hasSyncToCloud;
	}
	public void setHasSyncToSchool(String hasSyncToSchool) {
		this.hasSyncToSchool = hasSyncToSchool;
	}
	public String getHasSyncToCloud() {
		return hasSyncToCloud;
	}
	public String getHasSyncToSchool() {
		return hasSyncToSchool;
	}
	public String getWeikeMaterialsid() {
		return weikeMaterialsid;
	}
	public void setWeikeMaterialsid(String weikeMaterialsid) {
		this.weikeMaterialsid = weikeMaterialsid;
	}
	
	/**
	 * personCatalogId and schoolCatalogId are public as well, so these accessors are just one of
	 * two ways to reach them.
	 */
	public String getPersonCatalogId() {
		return personCatalogId;
	}
	public void setPersonCatalogId(String personCatalogId) {
		this.personCatalogId = personCatalogId;
	}
	public String getSchoolCatalogId() {
		return schoolCatalogId;
	}
	public void setSchoolCatalogId(String schoolCatalogId) {
		this.schoolCatalogId = schoolCatalogId;
	}
	/**
	 * isResource() returns the public field of the same name. Java keeps field and method names in
	 * separate namespaces, so both compile and read the same value.
	 */
	public boolean isResource() {
		return isResource;
	}
	public void setResource(boolean isResource) {
		this.isResource = isResource;
	}
	
	
}
