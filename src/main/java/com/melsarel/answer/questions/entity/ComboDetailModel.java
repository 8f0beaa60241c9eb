/*
 * Serializable record of one combo detail entry: a long createTime, a priceName and a double
 * amount, each read and written through a plain getter and setter.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;

public class ComboDetailModel implements Serializable {

    private long createTime;

    private String priceName;

    /**
     * Held as a double, so sums of decimal amounts can carry binary rounding error.
     */
    private double amount;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

}
