/*
 * Response that adds to BaseResponseEntity a content object wrapping the list of
 * AccumulatePointDetailEntity, one level deeper than the mall and ticket responses, whose content
 * is the list itself.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class AccumulatePointDetailResponseEntity extends BaseResponseEntity implements Serializable {

	private DetailContent content;

	public DetailContent getContent() {
		return content;
	}

	public void setContent(DetailContent content) {
		this.content = content;
	}

	public static class DetailContent implements Serializable {

		private List<AccumulatePointDetailEntity> list;

		public List<AccumulatePointDetailEntity> getList() {
			return list;
		}

		public void setList(List<AccumulatePointDetailEntity> list) {
			this.list = list;
		}
	}
}
