/*
 * Response type extending BaseResponseEntity whose content pairs a count with a list of
 * AppointmentModel entries.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class AppointmentResponseEntity extends BaseResponseEntity {

	private AppointmentListResponseEntity content;

	public AppointmentListResponseEntity getContent() {
		return content;
	}

	public void setContent(AppointmentListResponseEntity content) {
		this.content = content;
	}

	/**
	 * Inner (non-static) class, so each instance is tied to an enclosing
	 * AppointmentResponseEntity. The count is stored separately from data, so it need not equal
	 * data.size().
	 */
	public class AppointmentListResponseEntity {
		private int count;

		private List<AppointmentModel> data;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<AppointmentModel> getData() {
			return data;
		}

		public void setData(List<AppointmentModel> data) {
			this.data = data;
		}

	}

}
