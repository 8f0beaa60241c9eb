/*
 * Plain holder for one comment: an id, text, a remote image URL and a local image path, a
 * timestamp and an int flag, each with a getter and setter named after its underscore field.
 */
package com.melsarel.answer.questions.entity;

public class Comment {
    private long comment_id;
    private String comment;
    private String comment_image_url;
    private long comment_timestamp;
    /**
     * Stored as an int rather than a boolean, and no value is checked here.
     */
    private int is_student_comment;
    /**
     * Kept apart from comment_image_url, so a remote URL and a local path can both be set at once.
     */
    private String comment_image_url_local;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_image_url() {
        return comment_image_url;
    }

    public void setComment_image_url(String comment_image_url) {
        this.comment_image_url = comment_image_url;
    }

    public long getComment_timestamp() {
        return comment_timestamp;
    }

    public void setComment_timestamp(long comment_timestamp) {
        this.comment_timestamp = comment_timestamp;
    }

    public int getIs_student_comment() {
        return is_student_comment;
    }

    public void setIs_student_comment(int is_teacher_answered) {
        this.is_student_comment = is_teacher_answered;
    }

    public String getComment_image_url_local() {
        return comment_image_url_local;
    }

    public void setComment_image_url_local(String comment_image_url_local) {
        this.comment_image_url_local = comment_image_url_local;
    }
}
