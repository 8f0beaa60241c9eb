/*
 * Holds an exam command as a CoreCmd subtype with the test id, student id, rank, answer type and a
 * nested paper description. PaperInfo carries the paper id, title and test time along with lists
 * of OneTopic questions and OneAnswer answers. All members are plain getters and setters, so no
 * check or conversion happens here.
 */
package com.obvifen.lib.classroom.student.core.model;

import java.io.Serializable;
import java.util.List;

public class OneExam extends CoreCmd {

    private String testId;
    private String stuId;
    /**
     * An int, so it reads 0 when never set, while the unset string and object fields stay null.
     */
    private int rank;
    private String answerType;
    private PaperInfo paperInfo;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public PaperInfo getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(PaperInfo paperInfo) {
        this.paperInfo = paperInfo;
    }

    /**
     * A non-static inner class, so a PaperInfo can only be created through a OneExam instance and
     * keeps a reference to it.
     */
    public class PaperInfo implements Serializable {
        private String paperId;
        private String paperTitle;
        /**
         * Kept as a string, and nothing here parses or validates it.
         */
        private String testTime;
        private List<OneTopic> questionInfo;
        private List<OneAnswer> answerInfo;

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getPaperTitle() {
            return paperTitle;
        }

        public void setPaperTitle(String paperTitle) {
            this.paperTitle = paperTitle;
        }

        public String getTestTime() {
            return testTime;
        }

        public void setTestTime(String testTime) {
            this.testTime = testTime;
        }

        public List<OneTopic> getQuestionInfo() {
            return questionInfo;
        }

        public void setQuestionInfo(List<OneTopic> questionInfo) {
            this.questionInfo = questionInfo;
        }

        public List<OneAnswer> getAnswerInfo() {
            return answerInfo;
        }

        public void setAnswerInfo(List<OneAnswer> answerInfo) {
            this.answerInfo = answerInfo;
        }
    }
}
