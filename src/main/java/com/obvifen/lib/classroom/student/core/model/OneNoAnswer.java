/*
 * Groups question id strings into all ids, answered ids and unanswered ids. All three lists stay
 * null until set, and nothing here keeps them consistent with one another.
 */
package com.obvifen.lib.classroom.student.core.model;

import java.io.Serializable;
import java.util.List;

public class OneNoAnswer implements Serializable {

    private List<String> qids;
    private List<String> answeredQids;
    private List<String> unansweredQids;

    public List<String> getQids() {
        return qids;
    }

    public void setQids(List<String> qids) {
        this.qids = qids;
    }

    public List<String> getAnsweredQids() {
        return answeredQids;
    }

    public void setAnsweredQids(List<String> answeredQids) {
        this.answeredQids = answeredQids;
    }

    public List<String> getUnansweredQids() {
        return unansweredQids;
    }

    public void setUnansweredQids(List<String> unansweredQids) {
        this.unansweredQids = unansweredQids;
    }
}
