/*
 * Response wrapper whose content is a list of BabyEntity records.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class GetBodyListResponseEntity extends BaseResponseEntity{
	
	private List<BabyEntity> content;

	public List<BabyEntity> getContent() {
		return content;
	}

	public void setContent(List<BabyEntity> content) {
		this.content = content;
	}

}
