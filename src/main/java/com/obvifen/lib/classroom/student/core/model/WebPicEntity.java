/*
 * Carries the JS function names used by web image picking. onProgress has a setter but no getter,
 * so only the success and fail names can be read back.
 */
package com.obvifen.lib.classroom.student.core.model;

/**
 * 网页选图的回调：成功、进度、失败时调用的 JS 函数名
 */
public class WebPicEntity {
	private String onSuccess;
	private String onProgress;
	private String onFail;

	public String getOnSuccess() {
		return onSuccess;
	}

	public void setOnSuccess(String onSuccess) {
		this.onSuccess = onSuccess;
	}

	public void setOnProgress(String onProgress) {
		this.onProgress = onProgress;
	}

	public String getOnFail() {
		return onFail;
	}

	public void setOnFail(String onFail) {
		this.onFail = onFail;
	}
}
