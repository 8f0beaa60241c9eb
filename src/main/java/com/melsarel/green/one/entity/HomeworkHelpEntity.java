/*
 * Serializable holder pointing at a homework help target by homework, practice and topic ids, with
 * a URL string and an int homework type. Every field is a primitive or a String, so Java
 * serialization needs nothing further.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

/**
 * 消息中心-作业-作业帮助
 */
public class HomeworkHelpEntity implements Serializable {

    private int homeworkId;
    private int practiceId;
    private int topicId;
    private String homeworkUrl;
    /**
     * An int code whose values are not defined here; like the three ids, it defaults to 0 when
     * unset.
     */
    private int homeworkType;

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getHomeworkUrl() {
        return homeworkUrl;
    }

    public void setHomeworkUrl(String homeworkUrl) {
        this.homeworkUrl = homeworkUrl;
    }

    public int getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }
}
