/*
 * One question inside an exam. It extends AbstractBaseModel, so EntityUtil.getAllFields picks up
 * all its fields, including the four lists. It holds identifiers (id, examId, subId), ordering
 * (parentSort, subSort) and question data (type, tabType, options, rightAnswer). It also holds the
 * student's answer: the myAnswer text, a hasAnswer flag and separate picture lists.
 */
package com.obvifen.lib.classroom.student.core.model;

import com.obvifen.base.database.AbstractBaseModel;
import java.util.List;

/**
 * 一道题：题号、题型、选项、正确答案与学生作答（文字与图片）
 */
public class OneTopic extends AbstractBaseModel {
	private String id;
	private String examId;
	private String subId;
	private String parentSort;
	private String subSort;
	private String type;
	private String tabType;
	private String options;
	private String rightAnswer;
	private String myAnswer;
	/**
	 * Stored apart from myAnswer; nothing in this class keeps the two in step, so callers must
	 * update both.
	 */
	private boolean hasAnswer;
	private List<PhotoEntity> photoEntityList;
	/**
	 * Three lists of the same AnswerPicEntity type, kept apart and each null until set.
	 */
	private List<AnswerPicEntity> answerPicEntityList;
	private List<AnswerPicEntity> answerTuyaEntityList;
	private List<AnswerPicEntity> answerPhoneEntityList;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getSubId() {
		return subId;
	}

	public String getParentSort() {
		return parentSort;
	}

	public String getSubSort() {
		return subSort;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTabType() {
		return tabType;
	}

	public void setTabType(String tabType) {
		this.tabType = tabType;
	}

	public String getOptions() {
		return options;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getMyAnswer() {
		return myAnswer;
	}

	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}

	/**
	 * For a boolean named hasAnswer, the is-prefixed getter comes out as isHasAnswer, which
	 * bean-style property lookup maps back to hasAnswer.
	 */
	public boolean isHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(boolean hasAnswer) {
		this.hasAnswer = hasAnswer;
	}

	public List<PhotoEntity> getPhotoEntityList() {
		return photoEntityList;
	}

	public void setPhotoEntityList(List<PhotoEntity> photoEntityList) {
		this.photoEntityList = photoEntityList;
	}

	public List<AnswerPicEntity> getAnswerPicEntityList() {
		return answerPicEntityList;
	}

	public void setAnswerPicEntityList(List<AnswerPicEntity> answerPicEntityList) {
		this.answerPicEntityList = answerPicEntityList;
	}

	public List<AnswerPicEntity> getAnswerTuyaEntityList() {
		return answerTuyaEntityList;
	}

	public List<AnswerPicEntity> getAnswerPhoneEntityList() {
		return answerPhoneEntityList;
	}

	public void setAnswerPhoneEntityList(List<AnswerPicEntity> answerPhoneEntityList) {
		this.answerPhoneEntityList = answerPhoneEntityList;
	}
}
