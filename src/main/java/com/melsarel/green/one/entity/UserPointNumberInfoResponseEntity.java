/*
 * Wraps one UserPointNumberInfoEntity that holds a user id and three int totals, for amount,
 * income and expend. It implements Serializable directly instead of extending BaseResponseEntity,
 * so content is all it carries.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class UserPointNumberInfoResponseEntity implements Serializable {
    private UserPointNumberInfoEntity content;

    public UserPointNumberInfoEntity getContent() {
        return content;
    }

    public void setContent(UserPointNumberInfoEntity content) {
        this.content = content;
    }

    /**
     * Each total is stored exactly as given; nothing here computes or checks totalAmount against
     * totalIncome and totalExpend, and each is bounded by int's maximum of 2,147,483,647.
     */
    public static class UserPointNumberInfoEntity implements Serializable {
        private int userId;
        private int totalAmount;
        private int totalIncome;
        private int totalExpend;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTotalIncome(int totalIncome) {
            this.totalIncome = totalIncome;
        }

        public void setTotalExpend(int totalExpend) {
            this.totalExpend = totalExpend;
        }

        public int getUserId() {
            return userId;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getTotalIncome() {
            return totalIncome;
        }

        public int getTotalExpend() {
            return totalExpend;
        }
    }
}
