/*
 * Serializable wrapper whose content groups one HomeWorkMessageEntity with a list of
 * SpecialMentionEntity items.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and the nested StudentStudyContent implements Serializable as well.
 */
public class StudentStudyInfomationEntity implements Serializable{
	/**
	 * Same number as in StudentMentionListEntity; each class's id is checked only against streams
	 * of that same class.
	 */
	private static final long serialVersionUID = -8864011151628611540L;
	private StudentStudyContent content;

	public StudentStudyContent getContent() {
		return content;
	}

	public void setContent(StudentStudyContent content) {
		this.content = content;
	}

	/**
	 * Declares no serialVersionUID of its own, so its id is computed from its shape; serializing a
	 * non-null homework also requires HomeWorkMessageEntity to be Serializable.
	 */
	public static class StudentStudyContent implements Serializable {
		private HomeWorkMessageEntity homework;
		private List<SpecialMentionEntity> raise;

		public HomeWorkMessageEntity getHomework() {
			return homework;
		}

		public void setHomework(HomeWorkMessageEntity homework) {
			this.homework = homework;
		}

		public List<SpecialMentionEntity> getRaise() {
			return raise;
		}

		public void setRaise(List<SpecialMentionEntity> raise) {
			this.raise = raise;
		}

	}

}
