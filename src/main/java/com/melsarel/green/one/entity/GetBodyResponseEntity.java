/*
 * Response wrapper holding a single BabyEntity. It is marked Serializable, but serialization
 * succeeds only if BabyEntity is serializable too.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class GetBodyResponseEntity extends BaseResponseEntity implements Serializable {
	
	private BabyEntity content;

	public BabyEntity getContent() {
		return content;
	}

	public void setContent(BabyEntity content) {
		this.content = content;
	}

}
