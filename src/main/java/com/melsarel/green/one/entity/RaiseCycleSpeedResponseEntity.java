/*
 * Response wrapper whose content is a list of RaiseCycleSpeedEntity items, each carrying one int
 * selected.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class RaiseCycleSpeedResponseEntity extends BaseResponseEntity implements Serializable {

	private List<RaiseCycleSpeedEntity> content;

	public List<RaiseCycleSpeedEntity> getContent() {
		return content;
	}

	public void setContent(List<RaiseCycleSpeedEntity> content) {
		this.content = content;
	}

	public static class RaiseCycleSpeedEntity implements Serializable {

		/**
		 * An int rather than a boolean, so values other than 0 and 1 can be stored. It reads 0
		 * when never set.
		 */
		private int selected;

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}
	}
}
