/*
 * Holds a single long post_id, read and written through getPost_id and setPost_id.
 */
package com.melsarel.answer.questions.entity;

public class PostEntity {
    private long post_id;

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }
}
