/*
 * Response wrapper whose content is a list of HistoryCount records, each a pair of key and value
 * strings.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class RaiseHistoryCountResponseEntity extends BaseResponseEntity implements Serializable {

	private List<HistoryCount> content;

	public List<HistoryCount> getContent() {
		return content;
	}

	public void setContent(List<HistoryCount> content) {
		this.content = content;
	}

	/**
	 * Both key and value are strings, so a caller that needs a number from value has to parse it
	 * before doing arithmetic.
	 */
	public static class HistoryCount implements Serializable {

		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
