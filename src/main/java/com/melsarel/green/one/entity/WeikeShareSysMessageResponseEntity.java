/*
 * Flat holder for one share notice: message id, share count, sharer name and push time, with no
 * content wrapper and no base class other than Object.
 */
package com.melsarel.green.one.entity;

public class WeikeShareSysMessageResponseEntity {
    private int messageId;
    private int shareCount;
    private String shareName;
    /**
     * A long with no unit defined in this class.
     */
    private long pushTime;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
}
