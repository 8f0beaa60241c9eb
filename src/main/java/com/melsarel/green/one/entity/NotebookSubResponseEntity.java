/*
 * Response wrapper whose content is a NotebookSubEntity holding a list of SubEntity items.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class NotebookSubResponseEntity extends BaseResponseEntity implements Serializable {

	private NotebookSubEntity content;

	public NotebookSubEntity getContent() {
		return content;
	}

	public void setContent(NotebookSubEntity content) {
		this.content = content;
	}

	public static class NotebookSubEntity implements Serializable {

		/**
		 * Declares no fields or methods, so each element carries no data beyond its class.
		 */
		public static class SubEntity implements Serializable {
		}

		private List<SubEntity> list;

		public List<SubEntity> getList() {
			return list;
		}

		public void setList(List<SubEntity> list) {
			this.list = list;
		}
	}
}
