/*
 * Response wrapper for image search answers: content holds a list of SearchAnswerEntity, each with
 * the search id, an int figured-out flag, HTML answer content, a cost time, subject, grade,
 * knowledge point and abstract. Gson matches fields by their underscore names, and only abstract
 * is mapped to a different key.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResultReponseEntity extends BaseResponseEntity {

    /**
     * A non-static inner class: each instance keeps a reference to an enclosing
     * SearchResultReponseEntity, so outside code must create it through one.
     */
    public class SearchAnswerEntity implements Serializable{
        private long image_search_id;
        private int is_figured_out;
        /**
         * Kept as an HTML string; nothing here parses or checks it.
         */
        private String answer_html_content;
        private int cost_time;
        private String subject;
        private String grade;
        private String knowledge_point;

        @SerializedName("abstract")
        private String abstracts;

        public long getImage_search_id() {
            return image_search_id;
        }

        public void setImage_search_id(long image_search_id) {
            this.image_search_id = image_search_id;
        }

        public int getIs_figured_out() {
            return is_figured_out;
        }

        public void setIs_figured_out(int is_figured_out) {
            this.is_figured_out = is_figured_out;
        }

        public String getAnswer_html_content() {
            return answer_html_content;
        }

        public void setAnswer_html_content(String answer_html_content) {
            this.answer_html_content = answer_html_content;
        }

        public int getCost_time() {
            return cost_time;
        }

        public void setCost_time(int cost_time) {
            this.cost_time = cost_time;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getKnowledge_point() {
            return knowledge_point;
        }

        public void setKnowledge_point(String knowledge_point) {
            this.knowledge_point = knowledge_point;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
        }
    }
    /**
     * content is public and also reached through getResult and setResult, which share the same
     * field.
     */
    public List<SearchAnswerEntity> content;

    public List<SearchAnswerEntity> getResult() {
        return content;
    }

    public void setResult(List<SearchAnswerEntity> result) {
        this.content = result;
    }
}
