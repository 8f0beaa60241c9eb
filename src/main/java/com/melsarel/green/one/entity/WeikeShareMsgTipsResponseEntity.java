/*
 * Reply whose content pairs a share count with a message id.
 */
package com.melsarel.green.one.entity;

public class WeikeShareMsgTipsResponseEntity extends BaseResponseEntity {
    private static final long serialVersionUID = 1L;

    private WeikeShareMsgTipsEntity content;

    public WeikeShareMsgTipsEntity getContent() {
        return content;
    }

    public void setContent(WeikeShareMsgTipsEntity content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing reply; both ints stay 0 unless
     * set.
     */
    public class WeikeShareMsgTipsEntity {
        private int shareCount;
        private int messageId;

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

    }

}
