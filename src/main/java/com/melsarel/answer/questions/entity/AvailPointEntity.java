/*
 * Holds four independent remaining counts, one each for set, primary, middle and high answers,
 * each an int that stays 0 until set.
 */
package com.melsarel.answer.questions.entity;

public class AvailPointEntity {
    private int set_answer_remain;
    private int primary_answer_remain;
    private int middle_answer_remain;
    private int high_answer_remain;

    /**
     * Accessor names keep the underscore form of the fields, e.g. getSet_answer_remain for
     * set_answer_remain.
     */
    public int getSet_answer_remain() {
        return set_answer_remain;
    }

    /**
     * Setters store the value as given; nothing here keeps a count from going negative.
     */
    public void setSet_answer_remain(int set_answer_remain) {
        this.set_answer_remain = set_answer_remain;
    }

    public int getPrimary_answer_remain() {
        return primary_answer_remain;
    }

    public void setPrimary_answer_remain(int primary_answer_remain) {
        this.primary_answer_remain = primary_answer_remain;
    }

    public int getMiddle_answer_remain() {
        return middle_answer_remain;
    }

    public void setMiddle_answer_remain(int middle_answer_remain) {
        this.middle_answer_remain = middle_answer_remain;
    }

    public int getHigh_answer_remain() {
        return high_answer_remain;
    }

    public void setHigh_answer_remain(int high_answer_remain) {
        this.high_answer_remain = high_answer_remain;
    }
}
