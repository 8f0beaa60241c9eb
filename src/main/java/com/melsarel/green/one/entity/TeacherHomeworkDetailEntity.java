/*
 * Holds one row of a teacher's homework list: its id, title, group, submission count, per-kind
 * content counts, add and end times as strings, and several display flags. Each field is reached
 * through a plain getter and setter, except that abandonedStatus is read and written through
 * getStatus and setStatus, and getGroups derives a list from groupId. The class is Serializable,
 * so a whole row can be passed as one value.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 老师作业详情的列表	
 */
public class TeacherHomeworkDetailEntity implements Serializable{
	/**
	 * Fixed so that serialized rows stay readable by this class; changing it makes earlier
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5490296422847423795L;
	/**正常   */
	public static final int NORMAL = 0;
	/** 已取消 */
	public static final int CANCEL = 1;
	
	private String homeworkId;
	/** 作业标题 */
	private String title;
	/** 作业状态 */
	private int abandonedStatus;
	/** 组id*/
	private String groupId;
	/** 组名字*/
	private String groupName;
	
	/** 学生提交的作业数  */
	private int submitCount;
	/** 是不是多环境 如果是多环境childrenCount!=0 */
	private int childrenCount;
	/** 最近新发布的数*/
	private String isNew;
	/** 听力 数量*/
	private int hearings;
	/** 附件数 */
	private int attachments;
	
	/** 语音朗读 (0) */
	private int readalouds;
	
	/** 作业:默写（ 1 ）*/
	private int practices;
	
	/** 一直展示最新的是哪一条 */
	private boolean guide;
	/** 这条存在的话就显示下面的布局 */
	private boolean isGuideLayout;
	
	/** 发布日期 */
	private String addTime;
	
	/** 作业的截止时间 */
	private String endTime;
	/** 是否置顶 */
	private boolean isTop;
	
	/** 用于老师那边用一个正确的集合 {"total":1,"correct":"0"}*/
	private String correctCount;
	
	/** 是否点过未读标记了 false */
	private boolean isReadMark = false;
	/** 作业类型 */
	private int homeworkType;
	/** 该作业下面关联的微课数 */
	private int weikeAmount;
	
	/**
	 * Returns abandonedStatus; compare the result with NORMAL (0) or CANCEL (1).
	 */
	public int getStatus() {
		return abandonedStatus;
	}
	public void setStatus(int status) {
		this.abandonedStatus = status;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public int getHearings() {
		return hearings;
	}
	
	public void setHearings(int hearings) {
		this.hearings = hearings;
	}
	public int getAttachments() {
		return attachments;
	}
	
	public void setAttachments(int attachments) {
		this.attachments = attachments;
	}
	public int getReadalouds() {
		return readalouds;
	}
	
	public void setReadalouds(int readalouds) {
		this.readalouds = readalouds;
	}
	
	public int getPractices() {
		return practices;
	}
	
	public void setPractices(int practices) {
		this.practices = practices;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSubmitCount() {
		return submitCount;
	}
	public void setSubmitCount(int submitCount) {
		this.submitCount = submitCount;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getHomeworkId() {
		return homeworkId;
	}
	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}
	
	public int getChildrenCount() {
		return childrenCount;
	}
	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}
	/**
	 * Named isTop rather than getIsTop, so under the JavaBeans convention the boolean property is
	 * called top.
	 */
	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	
	public boolean isGuide() {
		return guide;
	}
	public void setGuide(boolean guide) {
		this.guide = guide;
	}
	
	public boolean isGuideLayout() {
		return isGuideLayout;
	}
	public void setGuideLayout(boolean isGuideLayout) {
		this.isGuideLayout = isGuideLayout;
	}
	public boolean isReadMark() {
		return isReadMark;
	}
	public void setReadMark(boolean isReadMark) {
		this.isReadMark = isReadMark;
	}
	public String getCorrectCount() {
		return correctCount;
	}
	public void setCorrectCount(String correctCount) {
		this.correctCount = correctCount;
	}
	/**
	 * Builds a new one-element list from groupId on every call, so changes to the returned list
	 * never reach this entity; if groupId is null the list holds a single null element.
	 */
	public ArrayList<String> getGroups() {
		ArrayList<String> groups = new ArrayList<String>();
		groups.add(groupId);
		return groups;
	}
	public int getHomeworkType() {
		return homeworkType;
	}
	public void setHomeworkType(int homeworkType) {
		this.homeworkType = homeworkType;
	}
	public int getWeikeAmount() {
		return weikeAmount;
	}
	public void setWeikeAmount(int weikeAmount) {
		this.weikeAmount = weikeAmount;
	}
	
	
}
