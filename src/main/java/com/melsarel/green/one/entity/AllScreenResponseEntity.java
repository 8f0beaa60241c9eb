/*
 * Payload for a multi-level filter screen: content holds the currently selected query strings for
 * stage, material, textbook and chapter, next to the option lists for each of those levels. The
 * list element types share id fields: MaterialEntity carries stageId, BookEntity carries tchMatId,
 * and ChapterEntity and SubChapterEntity carry textbookId and parentChapterId, so each level can
 * be matched to the one above it. Chapters form a tree through their recursive subChapters lists.
 * Every type here is a plain mutable bean with no validation, and any string or list it holds may
 * be null if it was never set.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * This class stands alone rather than extending BaseResponseEntity, so content is the only data it
 * carries.
 */
public class AllScreenResponseEntity {

    /**
     * Null until setContent is called; callers must check it before reading any query value or
     * list.
     */
    private AllScreenEntity content;

    public AllScreenEntity getContent() {
        return content;
    }

    public void setContent(AllScreenEntity content) {
        this.content = content;
    }

    /**
     * The four query strings and the four lists are independent fields; nothing here checks that a
     * query value matches an id in the corresponding list.
     */
    public static class AllScreenEntity {

        /**
         * Held as plain strings with no format enforced here.
         */
        private String queryStage;
        private String queryTextbook;
        private String queryMaterial;
        private String queryChapter;
        /**
         * Option lists for each level; any of them may be null as well as empty, so iteration
         * needs a null check first.
         */
        private List<MaterialEntity> materials;
        private List<BookEntity> textbooks;
        private List<ChapterEntity> chapters;
        private List<StageEntity> stages;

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

        /**
         * Returns the stored list itself rather than a copy, so any changes a caller makes through
         * it show up in this entity.
         */
        public List<MaterialEntity> getMaterials() {
            return materials;
        }

        /**
         * Stores the caller's list reference as given; later changes to that list are visible
         * here.
         */
        public void setMaterials(List<MaterialEntity> materials) {
            this.materials = materials;
        }

        public List<ChapterEntity> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChapterEntity> chapters) {
            this.chapters = chapters;
        }

        public List<StageEntity> getStages() {
            return stages;
        }

        public void setStages(List<StageEntity> stages) {
            this.stages = stages;
        }

        public List<BookEntity> getTextbooks() {
            return textbooks;
        }

        public void setTextbooks(List<BookEntity> textbooks) {
            this.textbooks = textbooks;
        }

    }

    /**
     * One teaching-material entry, linked upward to a stage by stageId and to a subject by
     * subjectId.
     */
    public static class MaterialEntity {

        /**
         * Identifier that BookEntity.tchMatId refers back to, which links textbooks to this
         * material.
         */
        private String tchMatId;
        private String stageId;
        private String subjectId;
        private String schoolSystemCode;
        private String materialName;
        /**
         * Kept as a String, so sorting on it directly is lexical: "10" orders before "9". Parse it
         * to a number first if numeric order is wanted.
         */
        private String sortOrder;
        /**
         * A String flag rather than a boolean; this class does not fix which values it takes.
         */
        private String isDeleted;
        /**
         * Primitive long, so a missing value reads as 0.
         */
        private long operationTime;

        public String getTchMatId() {
            return tchMatId;
        }

        public void setTchMatId(String tchMatId) {
            this.tchMatId = tchMatId;
        }

        public String getStageId() {
            return stageId;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSchoolSystemCode() {
            return schoolSystemCode;
        }

        public void setSchoolSystemCode(String schoolSystemCode) {
            this.schoolSystemCode = schoolSystemCode;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public long getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(long operationTime) {
            this.operationTime = operationTime;
        }
    }

    /**
     * One textbook entry, linked to its material by tchMatId and to a grade by gradeId.
     */
    public static class BookEntity {

        /**
         * Identifier that ChapterEntity and SubChapterEntity refer to through their own textbookId
         * fields.
         */
        private String textbookId;
        private String tchMatId;
        private String gradeId;
        private String textbookName;
        /**
         * String again, so the same lexical-ordering caveat as MaterialEntity.sortOrder applies.
         */
        private String sortOrder;
        private String isDeleted;
        /**
         * Defaults to 0 when it is absent.
         */
        private long operationTime;

        public String getTextbookId() {
            return textbookId;
        }

        public void setTextbookId(String textbookId) {
            this.textbookId = textbookId;
        }

        public String getTchMatId() {
            return tchMatId;
        }

        public void setTchMatId(String tchMatId) {
            this.tchMatId = tchMatId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public void setTextbookName(String textbookName) {
            this.textbookName = textbookName;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public long getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(long operationTime) {
            this.operationTime = operationTime;
        }
    }

    /**
     * Top-level chapter node; its children are SubChapterEntity instances, which can nest further
     * through their own subChapters lists.
     */
    public static class ChapterEntity {

        private String chapterId;
        private String chapterName;
        /**
         * Points to a parent node by chapterId. It is stored separately from the subChapters
         * lists, so this class does not keep the two views of the tree in step.
         */
        private String parentChapterId;
        private String levelId;
        /**
         * A String kept separately from subChapters, so a node's leaf value and whether its list
         * is empty are not tied together by this class.
         */
        private String isLeaf;
        private String sortOrder;
        private String isDeleted;
        private String textbookId;
        private long operationTime;
        /**
         * May be null or empty. Code that walks the tree must stop on both cases before it
         * recurses.
         */
        private List<SubChapterEntity> subChapters;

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

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public long getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(long operationTime) {
            this.operationTime = operationTime;
        }

        public List<SubChapterEntity> getSubChapters() {
            return subChapters;
        }

        public void setSubChapters(List<SubChapterEntity> subChapters) {
            this.subChapters = subChapters;
        }

    }

    /**
     * Stage entry, and the only element type here that carries syncTime, syncBatchId and
     * updateTime instead of an operationTime field.
     */
    public static class StageEntity {

        private String stageId;
        private String stageName;
        /**
         * String sort key, ordered lexically unless it is parsed first.
         */
        private String sortOrder;
        private String isDeleted;
        /**
         * Both syncTime and updateTime are primitive longs that read as 0 when unset.
         */
        private long syncTime;
        private String syncBatchId;
        private long updateTime;

        public String getStageId() {
            return stageId;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }

        public String getStageName() {
            return stageName;
        }

        public void setStageName(String stageName) {
            this.stageName = stageName;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public long getSyncTime() {
            return syncTime;
        }

        public void setSyncTime(long syncTime) {
            this.syncTime = syncTime;
        }

        public String getSyncBatchId() {
            return syncBatchId;
        }

        public void setSyncBatchId(String syncBatchId) {
            this.syncBatchId = syncBatchId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Same field set as ChapterEntity, but a separate type whose subChapters list holds
     * SubChapterEntity itself, so nesting can go to any depth. Code that handles both a root and
     * its children has to deal with the two types.
     */
    public static class SubChapterEntity {

        private String chapterId;
        private String chapterName;
        private String parentChapterId;
        private String levelId;
        private String isLeaf;
        private String sortOrder;
        private String isDeleted;
        private String textbookId;
        private long operationTime;
        /**
         * Recursive list: a tree walk ends where this is null or empty, and each level down is
         * another SubChapterEntity.
         */
        private List<SubChapterEntity> subChapters;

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

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public long getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(long operationTime) {
            this.operationTime = operationTime;
        }

        public List<SubChapterEntity> getSubChapters() {
            return subChapters;
        }

        /**
         * Stores the given list reference without copying it, so edits made to that list later
         * show up in this node.
         */
        public void setSubChapters(List<SubChapterEntity> subChapters) {
            this.subChapters = subChapters;
        }
    }
}
