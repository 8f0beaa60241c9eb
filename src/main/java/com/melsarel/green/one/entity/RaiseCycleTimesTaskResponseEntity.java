/*
 * Response whose content is a bare list of the RaiseCycleTaskEntity rows defined inside
 * RaiseCycleTaskResponseEntity, without the two flags that RaiseCycleTask adds around them.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class RaiseCycleTimesTaskResponseEntity extends BaseResponseEntity {

	private List<RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity> content;

	public void setContent(List<RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity> content) {
		this.content = content;
	}

	public List<RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity> getContent() {
		return content;
	}
}
