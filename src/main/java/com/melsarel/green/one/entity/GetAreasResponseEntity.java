/*
 * Response wrapper whose content is the list of area records as AreasModel entries.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.AreasModel;

import java.util.List;

/**
 * 区域列表返回
 */
public class GetAreasResponseEntity extends BaseResponseEntity{
	private List<AreasModel> content;

	public List<AreasModel> getContent() {
		return content;
	}

	public void setContent(List<AreasModel> content) {
		this.content = content;
	}
}
