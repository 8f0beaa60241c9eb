/*
 * Serializable wrapper for a list of SpecialMentionTypeEntity.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class StudentMentionListEntity implements Serializable{
	/**
	 * A fixed id keeps serialized streams readable across compatible changes to this class.
	 */
	private static final long serialVersionUID = -8864011151628611540L;
	private List<SpecialMentionTypeEntity> content;

	public List<SpecialMentionTypeEntity> getContent() {
		return content;
	}

	public void setContent(List<SpecialMentionTypeEntity> content) {
		this.content = content;
	}

}
