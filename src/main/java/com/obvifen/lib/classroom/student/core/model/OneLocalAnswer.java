/*
 * Stores one locally kept answer record, with its id, the user id, delivery and display flags, the
 * answered topics and an optional discussion result.
 */
package com.obvifen.lib.classroom.student.core.model;

import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;

import java.io.Serializable;
import java.util.List;

public class OneLocalAnswer implements Serializable {

    private String id;
    private String userId;
    /**
     * The booleans default to false until set, so a new record counts as not uploaded, not waiting
     * and not teacher-uploaded.
     */
    private boolean upSuccess;
    private boolean showWaiting;
    private boolean teachUp;
    /**
     * null until set; callers must check before iterating.
     */
    private List<OneTopic> localAnswer;
    private DiscussionResultEntity discussResult;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isUpSuccess() {
        return upSuccess;
    }

    public void setUpSuccess(boolean upSuccess) {
        this.upSuccess = upSuccess;
    }

    public boolean isShowWaiting() {
        return showWaiting;
    }

    public void setShowWaiting(boolean showWaiting) {
        this.showWaiting = showWaiting;
    }

    public boolean isTeachUp() {
        return teachUp;
    }

    public void setTeachUp(boolean teachUp) {
        this.teachUp = teachUp;
    }

    public List<OneTopic> getLocalAnswer() {
        return localAnswer;
    }

    public void setLocalAnswer(List<OneTopic> localAnswer) {
        this.localAnswer = localAnswer;
    }

    public DiscussionResultEntity getDiscussResult() {
        return discussResult;
    }

    public void setDiscussResult(DiscussionResultEntity discussResult) {
        this.discussResult = discussResult;
    }
}
