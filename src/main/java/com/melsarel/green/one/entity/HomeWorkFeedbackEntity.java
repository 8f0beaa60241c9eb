/*
 * Holds one homework feedback update: a message text and id, a push time, the homework, practice
 * and child it concerns, the teacher's name and avatar URL, the practice name and an end time.
 * Each field is a private property with a plain getter and setter and no validation. Unlike
 * HomeWorkEntity and HomeworkHelpEntity it does not implement Serializable, so it cannot go
 * through Java serialization as written.
 */
package com.melsarel.green.one.entity;

/**
 * 作业反馈更新内容实体
 */
public class HomeWorkFeedbackEntity {

    private String msg;
    private int msgId;
    /**
     * pushTime and endTime are longs with no unit stated here; both default to 0 when unset.
     */
    private long pushTime;
    private int practiceId;
    private int homeworkId;
    private int childrenId;
    private String figureUrl;
    private String teacherName;
    private String practiceName;
    private long endTime;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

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

    public int getChildrenId() {
        return childrenId;
    }

    public void setChildrenId(int childrenId) {
        this.childrenId = childrenId;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
