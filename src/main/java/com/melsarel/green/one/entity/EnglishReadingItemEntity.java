/*
 * Plain bean for one English reading task: its name, a completion flag and the URL to open when
 * the task is tapped.
 */
package com.melsarel.green.one.entity;

public class EnglishReadingItemEntity {
	private String taskName;// 任务名称
	private boolean isFinish;// 任务完成标识 ture 完成，false 未完成
	private String taskUrl;// 点击跳转的 url

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * The boolean getter is isFinish and the setter is setFinish, so the bean property name is
	 * "finish", not "isFinish".
	 */
	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

}
