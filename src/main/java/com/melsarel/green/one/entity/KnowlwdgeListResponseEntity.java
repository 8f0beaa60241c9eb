/*
 * Returns knowledge points as a tree: content is the top level and each Knowledges node lists its
 * children in subKnows. Every id and flag, including isLeaf, is a String.
 */
package com.melsarel.green.one.entity;

import java.util.List;

// 获取知识点列表
public class KnowlwdgeListResponseEntity extends BaseResponseEntity {
	private List<Knowledges> content;

	public List<Knowledges> getContent() {
		return content;
	}

	public void setContent(List<Knowledges> content) {
		this.content = content;
	}

	public static class Knowledges {
		private String pointId;
		private String stageId;
		/**
		 * A String rather than a boolean, so tests on it compare text, and nothing here ties it to
		 * whether subKnows is empty.
		 */
		private String isLeaf;
		private String parentPointId;
		private String pointName;
		private String subjectId;
		/**
		 * Null until set, with no default empty list, so a recursive walk must stop on null as
		 * well as on an empty list; nothing here bounds the depth.
		 */
		private List<Knowledges> subKnows;

		public String getPointId() {
			return pointId;
		}

		public void setPointId(String pointId) {
			this.pointId = pointId;
		}

		public String getStageId() {
			return stageId;
		}

		public void setStageId(String stageId) {
			this.stageId = stageId;
		}

		public String getIsLeaf() {
			return isLeaf;
		}

		public void setIsLeaf(String isLeaf) {
			this.isLeaf = isLeaf;
		}

		public String getParentPointId() {
			return parentPointId;
		}

		public void setParentPointId(String parentPointId) {
			this.parentPointId = parentPointId;
		}

		public String getPointName() {
			return pointName;
		}

		public void setPointName(String pointName) {
			this.pointName = pointName;
		}

		public String getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}

		public List<Knowledges> getSubKnows() {
			return subKnows;
		}

		public void setSubKnows(List<Knowledges> subKnows) {
			this.subKnows = subKnows;
		}

	}
}
