/*
 * Response whose content is directly a list of AccumulatePointTicketEntity, on top of the shared
 * fields of BaseResponseEntity.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class AccumulatePointTicketResponseEntity extends BaseResponseEntity implements Serializable {

	private List<AccumulatePointTicketEntity> content;

	public List<AccumulatePointTicketEntity> getContent() {
		return content;
	}

	public void setContent(List<AccumulatePointTicketEntity> content) {
		this.content = content;
	}
}
