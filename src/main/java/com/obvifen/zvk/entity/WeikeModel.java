package com.obvifen.zvk.entity;

/**
 * 微课详情（服务端 content）：名称、来源、作者、统计、播放地址等
 */
public class WeikeModel {

	private String id;
	private String name;
	private int direction;
	private int status;
	private String weikeType;
	private int weikeSource;
	private String weikeSourceName;
	private String source;
	private String isPraised;
	private int praiseCount;
	private int viewCount;
	private long uploadTime;
	private String shareId;
	private String videoUrl;
	private String repository;
	private String userId;
	private String userName;
	private String schoolName;
	private String chapterName;
	private String knowledgeName;
	private String topicId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getWeikeType() {
		return weikeType;
	}

	public void setWeikeType(String weikeType) {
		this.weikeType = weikeType;
	}

	public int getWeikeSource() {
		return weikeSource;
	}

	public void setWeikeSource(int weikeSource) {
		this.weikeSource = weikeSource;
	}

	public String getWeikeSourceName() {
		return weikeSourceName;
	}

	public void setWeikeSourceName(String weikeSourceName) {
		this.weikeSourceName = weikeSourceName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(String isPraised) {
		this.isPraised = isPraised;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
}
