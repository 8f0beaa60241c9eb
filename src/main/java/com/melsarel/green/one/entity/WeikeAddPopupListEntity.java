/*
 * Two-level holder for a list reply: content wraps totalCounts and a list of WeikeAddPopupEntity.
 * It does not extend BaseResponseEntity, so it carries nothing beyond that content.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class WeikeAddPopupListEntity {
    private WeikeAddPopupListContent content;

    public WeikeAddPopupListContent getContent() {
        return content;
    }

    public void setContent(WeikeAddPopupListContent content) {
        this.content = content;
    }

    public static final class WeikeAddPopupListContent {
        /**
         * Independent of list.size(); the two are set separately.
         */
        private int totalCounts;

        /**
         * Null until set, so check before iterating.
         */
        private List<WeikeAddPopupEntity> list;

        public int getTotalCounts() {
            return totalCounts;
        }

        public void setTotalCounts(int totalCounts) {
            this.totalCounts = totalCounts;
        }

        public List<WeikeAddPopupEntity> getList() {
            return list;
        }

        public void setList(List<WeikeAddPopupEntity> list) {
            this.list = list;
        }
    }
}
