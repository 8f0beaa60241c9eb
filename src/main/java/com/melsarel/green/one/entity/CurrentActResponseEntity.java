/*
 * Response wrapper for the current home-page activity. It holds a nested CurrentActEntity with the
 * activity's name and icon string, and content is null until it is set.
 */
package com.melsarel.green.one.entity;

/**
 * 首页活动;
 */
public class CurrentActResponseEntity extends BaseResponseEntity{
	
	private CurrentActEntity content;

	public CurrentActEntity getContent() {
		return content;
	}

	public void setContent(CurrentActEntity content) {
		this.content = content;
	}

	public static class CurrentActEntity{
		/**
		 * The fields use snake_case while the accessors use camelCase, so field-based binding sees
		 * act_name and act_ico, while property-based binding sees actName and actIco.
		 */
		private String act_name;
		private String act_ico;
		public String getActName() {
			return act_name;
		}
		public void setActName(String act_name) {
			this.act_name = act_name;
		}
		public String getActIco() {
			return act_ico;
		}
		public void setActIco(String act_ico) {
			this.act_ico = act_ico;
		}

	}

}
