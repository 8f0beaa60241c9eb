/*
 * Response wrapper whose content is a list of RaiseHistoryEntity records. Each record has an
 * isOver int, a times string and a raiseTypeId.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class RaiseHistoryListResponseEntity extends BaseResponseEntity implements Serializable {

	private List<RaiseHistoryEntity> content;

	public List<RaiseHistoryEntity> getContent() {
		return content;
	}

	public void setContent(List<RaiseHistoryEntity> content) {
		this.content = content;
	}

	public static class RaiseHistoryEntity implements Serializable {

		/**
		 * An int, not a boolean, and it reads 0 when never set.
		 */
		private int isOver;
		/**
		 * Kept as text; nothing here parses it.
		 */
		private String times;
		private int raiseTypeId;

		public int getIsOver() {
			return isOver;
		}

		public void setIsOver(int isOver) {
			this.isOver = isOver;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public int getRaiseTypeId() {
			return raiseTypeId;
		}

		public void setRaiseTypeId(int raiseTypeId) {
			this.raiseTypeId = raiseTypeId;
		}
	}
}
