/*
 * Answer record for one question, made of six string fields that are each set one by one. It
 * extends AbstractBaseModel, so EntityUtil.getAllFields collects all six fields. It has no
 * getters, so the values can be read back only through reflection.
 */
package com.obvifen.lib.classroom.student.core.model;

import com.obvifen.base.database.AbstractBaseModel;

/**
 * 提交给教师端的一题答案
 */
public class OneAnswer extends AbstractBaseModel {
	private String questionId;
	private String questionSort;
	private String questionType;
	private String rightAnswer;
	private String answerType;
	private String answer;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setQuestionSort(String questionSort) {
		this.questionSort = questionSort;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
