/*
 * Describes one practice topic: its content, correct answer, analysis, the learner's answer and
 * status, and its choice options. It can nest child topics of the same type in topics, forming a
 * tree. The class does not link parentId to that list; both are set independently. titleNum,
 * topicNum and showTitle are set apart from the main constructor.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class StudentSpeedyPracticeTopicEntity {

    private int topicType;
    private String correctFiles;
    private int level;
    private String myAnswer;
    private String analysis;
    private int parentId;
    private String content;
    private String answer;
    /**
     * A String, while status below is an int; the two are stored separately and never compared
     * here.
     */
    private String myStatus;
    private int id;
    private int status;
    private List<StudentSpeedyPracticeTopicEntity> topics;
    private List<StudentSpeedyOptionsEntity> options;
    private int titleNum;
    private int topicNum;
    private boolean showTitle;

    /**
     * Leaves every field at its Java default: ints 0, Strings and lists null, showTitle false.
     */
    public StudentSpeedyPracticeTopicEntity(){

    }
    /**
     * Parameter order differs from field order and puts several Strings side by side, such as
     * correctFiles, myAnswer, analysis and content, so swapped arguments compile without error.
     * The eleven values it sets leave out topics, options, titleNum, topicNum and showTitle, which
     * stay null, 0 or false.
     */
    public StudentSpeedyPracticeTopicEntity(int level,String correctFiles,String myAnswer,String analysis,String content,int parentId,int topicType,String answer,String myStatus,int id,int status){
        this.level = level;
        this.correctFiles = correctFiles;
        this.myAnswer = myAnswer;
        this.analysis = analysis;
        this.content = content;
        this.parentId = parentId;
        this.topicType = topicType;
        this.answer = answer;
        this.myStatus = myStatus;
        this.id = id;
        this.status = status;
    }

    public int getTitleNum() {
        return titleNum;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCorrectFiles() {
        return correctFiles;
    }

    public void setCorrectFiles(String correctFiles) {
        this.correctFiles = correctFiles;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<StudentSpeedyOptionsEntity> getOptions() {
        return options;
    }

    public void setOptions(List<StudentSpeedyOptionsEntity> options) {
        this.options = options;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the caller's list directly, so later changes to that list show up through getTopics
     * too.
     */
    public void setTopics(List<StudentSpeedyPracticeTopicEntity> topics){
        this.topics = topics;
    }
    public List<StudentSpeedyPracticeTopicEntity> getTopics(){
        return  topics;
    }


}
