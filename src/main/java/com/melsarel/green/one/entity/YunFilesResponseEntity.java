/*
 * Reply whose content holds totalCounts and a records list of YunFileEntity, inside a static
 * nested class. The names here, totalCounts and records, differ from the totalCount and result
 * pair in TimerListResponseEntity.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * 云盘文件列表数据
 */

public class YunFilesResponseEntity extends BaseResponseEntity {

    private YunFilesContent content;

    public YunFilesContent getContent() {
        return content;
    }

    public void setContent(YunFilesContent content) {
        this.content = content;
    }

    public static final class YunFilesContent {
        /**
         * Set separately from records, so it need not equal records.size().
         */
        private int totalCounts;
        /**
         * Null until set, so check before iterating.
         */
        private List<YunFileEntity> records;

        public int getTotalCounts() {
            return totalCounts;
        }

        public void setTotalCounts(int totalCounts) {
            this.totalCounts = totalCounts;
        }

        public List<YunFileEntity> getRecords() {
            return records;
        }

        public void setRecords(List<YunFileEntity> records) {
            this.records = records;
        }
    }
}
