/*
 * Response entity that adds one content field, typed as the YunFilesContent class nested in
 * YunFilesResponseEntity, to whatever BaseResponseEntity already carries.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class YunFileDisksResponseEntity extends BaseResponseEntity implements Serializable {

	private YunFilesResponseEntity.YunFilesContent content;

	public YunFilesResponseEntity.YunFilesContent getContent() {
		return content;
	}

	public void setContent(YunFilesResponseEntity.YunFilesContent content) {
		this.content = content;
	}
}
