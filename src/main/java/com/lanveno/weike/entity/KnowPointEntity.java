/*
 * Response model for a knowledge-point list: the inherited RetEntity fields plus content, a list
 * of points that each have an id and a name.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

import java.util.List;

/**
 * 知识点列表（/weike/knowpointlist）
 */
public class KnowPointEntity extends RetEntity {

	/**
	 * Null until setContent is called.
	 */
	private List<KnowPoint> content;

	public List<KnowPoint> getContent() {
		return content;
	}

	public void setContent(List<KnowPoint> content) {
		this.content = content;
	}

	public class KnowPoint {

		private int kpointId;
		private String kpointName;

		public int getKpointId() {
			return kpointId;
		}

		public void setKpointId(int kpointId) {
			this.kpointId = kpointId;
		}

		public String getKpointName() {
			return kpointName;
		}

		public void setKpointName(String kpointName) {
			this.kpointName = kpointName;
		}
	}
}
