package com.melsarel.answer.questions.entity;

public  class ComboAvailPointResponseEntity extends AnswerBaseResponseEntity {

    /**
     * Null until set, so check it before reading the counts.
     */
    private AvailPointEntity content;

    public AvailPointEntity getContent() {
        return content;
    }

    public void setContent(AvailPointEntity content) {
        this.content = content;
    }
}
