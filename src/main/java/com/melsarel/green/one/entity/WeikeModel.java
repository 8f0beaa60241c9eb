/*
 * Holds one weike record. It carries ids for the record itself and for its user, topic, object,
 * share and file, plus name, userName, chapterName and knowledgeName. It also has a video url and
 * videoType, two status ints, upload and add times, and a select flag. The fields are independent,
 * and each setter stores its value with no checks.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class WeikeModel implements Serializable {

	/**
	 * status and viewStatus are separate ints; nothing here relates them.
	 */
	private int status;
	private String name;
	private String userName;
	/**
	 * Defaults to false and changes only through setSelect.
	 */
	private boolean select;
	private int topicId;
	private int videoType;
	private int objectId;
	/**
	 * fileId and uploadTime are primitive longs, so they read 0 when unset.
	 */
	private long fileId;
	private long uploadTime;
	private int viewStatus;
	private int shareId;
	private int id;
	private String chapterName;
	private String knowledgeName;
	private String videoUrl;
	private int userId;
	/**
	 * A boxed Long, unlike the other times, so it can be null. Unboxing a null from getAddTime
	 * into a long throws NullPointerException.
	 */
	private Long addTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Long getAddTime() {
		return addTime;
	}

	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}
}
