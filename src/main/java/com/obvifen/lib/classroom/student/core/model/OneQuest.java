/*
 * Question record with an id, a type, a student list kept as one string, and a list of OneTopic
 * entries; it exposes getters only.
 */
package com.obvifen.lib.classroom.student.core.model;

import com.obvifen.base.database.AbstractBaseModel;
import java.util.List;

/**
 * 课堂提问：题目列表与可作答的学生（stuList，逗号分隔）
 */
public class OneQuest extends AbstractBaseModel {
	private String id;
	private String type;
	private String stuList;
	private List<OneTopic> questionInfo;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStuList() {
		return stuList;
	}

	public List<OneTopic> getQuestionInfo() {
		return questionInfo;
	}

}
