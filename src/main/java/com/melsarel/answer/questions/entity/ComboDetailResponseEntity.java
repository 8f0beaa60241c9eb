/*
 * Response wrapper whose content is a ComboDetailListEntity: a total count and a list of
 * ComboDetailModel entries, set separately, so total need not equal the list size.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class ComboDetailResponseEntity extends BaseResponseEntity {
	
	private ComboDetailListEntity content;
	
	public ComboDetailListEntity getContent() {
		return content;
	}
	public void setContent(ComboDetailListEntity content) {
		this.content = content;
	}
	/**
	 * A non-static inner class: each instance keeps a reference to an enclosing
	 * ComboDetailResponseEntity, so outside code must create it through one.
	 */
	public class ComboDetailListEntity implements Serializable {
		
		private int total;
		
		private List<ComboDetailModel> list;
		
		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<ComboDetailModel> getList() {
			return list;
		}
		public void setList(List<ComboDetailModel> list) {
			this.list = list;
		}
		
	}
}
