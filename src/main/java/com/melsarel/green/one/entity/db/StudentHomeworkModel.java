/*
 * ORMLite row for the student_homework table: one homework item with a title, content, add and end
 * times, several int counts or codes, and top, guide and read state. It does not extend a base
 * model, and its id is a plain column rather than generated, so ids come from the data being
 * stored. The groups list is not mapped and exists only in memory and in Java serialization.
 */
package com.melsarel.green.one.entity.db;

import java.util.ArrayList;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "student_homework")
public class StudentHomeworkModel implements Serializable {

	/**
	 * top is a boolean column here, while FriendsModel keeps is_top as an int.
	 */
	@DatabaseField(columnName = "is_top")
	private boolean top;
	/**
	 * id is not marked as ORMLite's id, so Dao methods that look rows up by id cannot use it.
	 */
	@DatabaseField(columnName = "id")
	private int id;
	/**
	 * isRead (String) and read (boolean) are two separate columns; setting one leaves the other
	 * unchanged.
	 */
	@DatabaseField(columnName = "isRead")
	private String isRead;
	@DatabaseField(columnName = "guide")
	private boolean guide;
	private ArrayList<String> groups;
	@DatabaseField(columnName = "abandonedStatus")
	private int abandonedStatus;
	/**
	 * addTime and endTime are Strings, so comparing or sorting them is text comparison, not date
	 * comparison.
	 */
	@DatabaseField(columnName = "addTime")
	private String addTime;
	@DatabaseField(columnName = "endTime")
	private String endTime;
	@DatabaseField(columnName = "figureUrl")
	private String figureUrl;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField(columnName = "content")
	private String content;
	/**
	 * practices, readalouds, attachments, weikes and hearings are plain int columns; the class
	 * applies no range to them.
	 */
	@DatabaseField(columnName = "practices")
	private int practices;
	@DatabaseField(columnName = "readalouds")
	private int readalouds;
	@DatabaseField(columnName = "attachments")
	private int attachments;
	@DatabaseField(columnName = "weikes")
	private int weikes;
	@DatabaseField(columnName = "fullName")
	private String fullName;
	@DatabaseField(columnName = "read")
	private boolean read;
	@DatabaseField(columnName = "homeworkType")
	private int homeworkType;
	@DatabaseField(columnName = "hearings")
	private int hearings;
	/**
	 * status is a String column, while abandonedStatus is an int.
	 */
	@DatabaseField(columnName = "status")
	private String status;

	/**
	 * ORMLite reads fields directly, so naming this getTop rather than isTop does not affect the
	 * top column.
	 */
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

	public ArrayList<String> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<String> groups) {
		this.groups = groups;
	}

	public int getAbandonedStatus() {
		return abandonedStatus;
	}

	public void setAbandonedStatus(int abandonedStatus) {
		this.abandonedStatus = abandonedStatus;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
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

	public String isRead() {
		return isRead;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
