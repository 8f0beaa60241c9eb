/*
 * Response wrapper whose content is a WeikeResult, whose result field holds the list of WeikeModel
 * records.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class WeikeResponseEntity extends BaseResponseEntity implements Serializable {

	private WeikeResult content;

	public WeikeResult getContent() {
		return content;
	}

	public void setContent(WeikeResult content) {
		this.content = content;
	}

	public static class WeikeResult implements Serializable {

		/**
		 * Has no initializer, so it is null until setResult is called.
		 */
		private List<WeikeModel> result;

		public List<WeikeModel> getResult() {
			return result;
		}

		public void setResult(List<WeikeModel> result) {
			this.result = result;
		}
	}
}
