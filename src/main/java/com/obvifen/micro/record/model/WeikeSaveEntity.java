/*
 * Extends RetEntity with a content payload holding a redirect URL string and a long wkId.
 */
package com.obvifen.micro.record.model;

public class WeikeSaveEntity extends RetEntity {

    private WeikeSave content;

    public WeikeSave getContent() {
        return content;
    }

    public void setContent(WeikeSave content) {
        this.content = content;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing WeikeSaveEntity. Its wkId
     * is a long while Weike.wkid is an int, so copying one into the other needs a narrowing cast.
     */
    public class WeikeSave {
        private String wkRedirectUrl;
        private long wkId;

        public String getWkRedirectUrl() {
            return wkRedirectUrl;
        }

        public void setWkRedirectUrl(String wkRedirectUrl) {
            this.wkRedirectUrl = wkRedirectUrl;
        }

        public long getWkId() {
            return wkId;
        }

        public void setWkId(long wkId) {
            this.wkId = wkId;
        }
    }
}
