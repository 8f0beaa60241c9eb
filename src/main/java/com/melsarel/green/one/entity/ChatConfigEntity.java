/*
 * Holds chat configuration as content, a ChatConfig with a list of Timer entries each having
 * String start and end; unlike the response classes it does not extend BaseResponseEntity, so it
 * has no ret, msg or updateTime.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class ChatConfigEntity implements Serializable {

	private ChatConfig content;

	public ChatConfig getContent() {
		return content;
	}

	public void setContent(ChatConfig content) {
		this.content = content;
	}

	public static class Timer implements Serializable {

		private String start;
		private String end;

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getEnd() {
			return end;
		}

		public void setEnd(String end) {
			this.end = end;
		}
	}

	public static class ChatConfig implements Serializable {

		private List<Timer> timers;

		public List<Timer> getTimers() {
			return timers;
		}

		public void setTimers(List<Timer> timers) {
			this.timers = timers;
		}
	}
}
