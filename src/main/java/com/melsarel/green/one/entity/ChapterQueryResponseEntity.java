/*
 * Standalone holder, not a BaseResponseEntity subclass, whose content carries four query strings
 * for stage, material, textbook and chapter. Its nested AllScreenEntity has the same name and
 * query fields as AllScreenResponseEntity.AllScreenEntity, but it is a distinct type without the
 * option lists, so the two cannot be used in place of each other.
 */
package com.melsarel.green.one.entity;

public class ChapterQueryResponseEntity {

	/**
	 * Null until setContent is called.
	 */
	private AllScreenEntity content;

	public AllScreenEntity getContent() {
		return content;
	}

	public void setContent(AllScreenEntity content) {
		this.content = content;
	}

	public static class AllScreenEntity {

		private String queryStage;
		private String queryTextbook;
		private String queryMaterial;
		private String queryChapter;

		public String getQueryTextbook() {
			return queryTextbook;
		}

		public void setQueryTextbook(String queryTextbook) {
			this.queryTextbook = queryTextbook;
		}

		public String getQueryChapter() {
			return queryChapter;
		}

		public void setQueryChapter(String queryChapter) {
			this.queryChapter = queryChapter;
		}

		public String getQueryMaterial() {
			return queryMaterial;
		}

		public void setQueryMaterial(String queryMaterial) {
			this.queryMaterial = queryMaterial;
		}

		public String getQueryStage() {
			return queryStage;
		}

		public void setQueryStage(String queryStage) {
			this.queryStage = queryStage;
		}

	}
}
