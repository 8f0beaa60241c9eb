/*
 * Holds a reply that extends RetEntity with a single WeikeSave content value made of wkRedirectUrl
 * and a long wkId.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

public class WeikeSaveEntity extends RetEntity{
	private WeikeSave content;

	public WeikeSave getContent() {
		return content;
	}

	public void setContent(WeikeSave content) {
		this.content = content;
	}

	public class WeikeSave {
		private String wkRedirectUrl;

		/**
		 * Kept as a long, so ids above 2,147,483,647 still fit.
		 */
		private long wkId;

		public String getWkRedirectUrl() {
			return wkRedirectUrl;
		}

		public void setWkRedirectUrl(String wkRedirectUrl) {
			this.wkRedirectUrl = wkRedirectUrl;
		}

		public long getWkId() {
			return wkId;
		}

		public void setWkId(long wkId) {
			this.wkId = wkId;
		}
	}
}
