package com.melsarel.green.one.entity.db;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "student_homework")
public class StudentHomeworkModel implements Serializable {

	private boolean top;
	private int id;
	private String isRead;
	private boolean guide;
	private List<GroupsModel> groups;
	private int abandonedStatus;
	private long addTime;
	private long endTime;
	private String figureUrl;
	private String title;
	private GroupsModel content;
	private int practices;
	private int readalouds;
	private int attachments;
	private int weikes;
	private String fullName;
	private boolean read;
	private int homeworkType;
	private int hearings;
	private int status;

	public boolean getTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public boolean isGuide() {
		return guide;
	}

	public void setGuide(boolean guide) {
		this.guide = guide;
	}

	public List<GroupsModel> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupsModel> groups) {
		this.groups = groups;
	}

	public int getAbandonedStatus() {
		return abandonedStatus;
	}

	public void setAbandonedStatus(int abandonedStatus) {
		this.abandonedStatus = abandonedStatus;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public GroupsModel getContent() {
		return content;
	}

	public void setContent(GroupsModel content) {
		this.content = content;
	}

	public int getPractices() {
		return practices;
	}

	public void setPractices(int practices) {
		this.practices = practices;
	}

	public int getReadalouds() {
		return readalouds;
	}

	public void setReadalouds(int readalouds) {
		this.readalouds = readalouds;
	}

	public int getAttachments() {
		return attachments;
	}

	public void setAttachments(int attachments) {
		this.attachments = attachments;
	}

	public int getWeikes() {
		return weikes;
	}

	public void setWeikes(int weikes) {
		this.weikes = weikes;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(int homeworkType) {
		this.homeworkType = homeworkType;
	}

	public int getHearings() {
		return hearings;
	}

	public void setHearings(int hearings) {
		this.hearings = hearings;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
