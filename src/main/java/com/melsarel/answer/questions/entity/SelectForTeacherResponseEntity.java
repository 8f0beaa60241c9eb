/*
 * Response wrapper whose content is a PostEntity, so a caller reads the id through
 * getContent().getPost_id().
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

public class SelectForTeacherResponseEntity extends BaseResponseEntity {
    private PostEntity content;

    public PostEntity getContent() {
        return content;
    }

    public void setContent(PostEntity content) {
        this.content = content;
    }
}
