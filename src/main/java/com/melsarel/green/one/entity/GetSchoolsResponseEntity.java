/*
 * Response wrapper whose content is the list of SchoolEntity records.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * 学校列表返回
 */
public class GetSchoolsResponseEntity extends BaseResponseEntity{
	/**
	 * This field is package-private, so code in this package can access it directly as well as
	 * through the accessors.
	 */
	List<SchoolEntity> content;

	public List<SchoolEntity> getContent() {
		return content;
	}

	public void setContent(List<SchoolEntity> content) {
		this.content = content;
	}
}
