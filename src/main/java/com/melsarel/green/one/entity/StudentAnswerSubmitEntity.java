/*
 * Public-field record of one answer submission; topicResult starts as an empty string rather than
 * null.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class StudentAnswerSubmitEntity implements Serializable{
    public int homeworkId;
    public int practiceId;
    public int useTime;
    public String topicResult = "";
}
