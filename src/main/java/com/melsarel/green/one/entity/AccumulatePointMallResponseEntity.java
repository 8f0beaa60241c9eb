/*
 * Response whose content is directly a list of AccumulatePointMallEntity; ret, msg and updateTime
 * come from BaseResponseEntity.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class AccumulatePointMallResponseEntity extends BaseResponseEntity implements Serializable {

	private List<AccumulatePointMallEntity> content;

	public List<AccumulatePointMallEntity> getContent() {
		return content;
	}

	public void setContent(List<AccumulatePointMallEntity> content) {
		this.content = content;
	}
}
