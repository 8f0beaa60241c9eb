/*
 * Response type extending BaseResponseEntity whose content is a list of top-level Chapters. Each
 * Chapters node holds ids, a name, a level and a leaf flag, and nests its children in subChapters
 * of the same type, so a single class covers the whole tree.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class ChapterListResponseEntity extends BaseResponseEntity {
    private List<Chapters> content;

    public List<Chapters> getContent() {
        return content;
    }

    /**
     * Stores the list passed in as content without copying it, so later changes to that list are
     * visible here.
     */
    public void setContent(List<Chapters> chapterLvOneModels) {
        this.content = chapterLvOneModels;
    }

    public static class Chapters {
        private String chapterId;
        private String textbookId;
        private String chapterName;
        /**
         * Links a node to its parent by id, separately from subChapters; this class does not keep
         * the two in step.
         */
        private String parentChapterId;
        private String levelId;
        /**
         * A String kept separately from subChapters, so it does not by itself say whether the
         * child list is null or empty.
         */
        private String isLeaf;
        /**
         * Recursive child list that may be null or empty; a tree walk must check both before it
         * descends.
         */
        private List<Chapters> subChapters;

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getTextbookId() {
            return textbookId;
        }

        public void setTextbookId(String textbookId) {
            this.textbookId = textbookId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public String getParentChapterId() {
            return parentChapterId;
        }

        public void setParentChapterId(String parentChapterId) {
            this.parentChapterId = parentChapterId;
        }

        public String getLevelId() {
            return levelId;
        }

        public void setLevelId(String levelId) {
            this.levelId = levelId;
        }

        public String getIsLeaf() {
            return isLeaf;
        }

        public void setIsLeaf(String isLeaf) {
            this.isLeaf = isLeaf;
        }

        public void setSubChapters(List<Chapters> chapters) {
            this.subChapters = chapters;
        }

        public List<Chapters> getSubChapters() {
            return subChapters;
        }

    }
}
