package com.melsarel.answer.questions.entity;

public class SelectForTeacherResponseEntity extends AnswerBaseResponseEntity {
    /**
     * Null until set, so check it before calling getPost_id.
     */
    private PostEntity content;

    public PostEntity getContent() {
        return content;
    }

    public void setContent(PostEntity content) {
        this.content = content;
    }
}
