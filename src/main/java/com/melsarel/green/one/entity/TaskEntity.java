package com.melsarel.green.one.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TaskEntity implements Serializable {

	private Bitmap taskIcon;
	private String taskTitle;
	private String taskContent;
	private String assignTime;
	private String teacherIcon;
	private String teacherName;
	private String finishTime;

	public Bitmap getTaskIcon() {
		return taskIcon;
	}

	public void setTaskIcon(Bitmap taskIcon) {
		this.taskIcon = taskIcon;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

	public String getTeacherIcon() {
		return teacherIcon;
	}

	public void setTeacherIcon(String teacherIcon) {
		this.teacherIcon = teacherIcon;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
