/*
 * Carries parameters for web content, namely the content type, a temporary token, quiz and class
 * test ids, an analysis flag and a phone flag.
 */
package com.obvifen.lib.classroom.student.core.model;

import java.io.Serializable;

public class WebEntity implements Serializable {

    /**
     * These constants name the values used in the type field: 0 for a question and 1 for a
     * practice.
     */
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_TEST = 1;

    private int type;//0：题目 1：练习
    private String token;//临时token
    private String clsQuizId;//	练习id
    private String clsTestId;//	课堂测试id
    private boolean analysis;//	是否分析
    private boolean isPhone;//	是否是手机

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClsQuizId() {
        return clsQuizId;
    }

    public void setClsQuizId(String clsQuizId) {
        this.clsQuizId = clsQuizId;
    }

    public String getClsTestId() {
        return clsTestId;
    }

    public void setClsTestId(String clsTestId) {
        this.clsTestId = clsTestId;
    }

    public boolean isAnalysis() {
        return analysis;
    }

    public void setAnalysis(boolean analysis) {
        this.analysis = analysis;
    }

    public boolean isPhone() {
        return isPhone;
    }

    /**
     * Under bean naming, setPhone and isPhone both map to the isPhone field.
     */
    public void setPhone(boolean phone) {
        isPhone = phone;
    }
}
