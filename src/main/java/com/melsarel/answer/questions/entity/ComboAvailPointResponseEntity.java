/*
 * Response wrapper carrying one AvailPointEntity as its content, which is null until setContent
 * assigns it.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

public  class ComboAvailPointResponseEntity extends BaseResponseEntity {

    private AvailPointEntity content;

    public AvailPointEntity getContent() {
        return content;
    }

    public void setContent(AvailPointEntity content) {
        this.content = content;
    }
}
