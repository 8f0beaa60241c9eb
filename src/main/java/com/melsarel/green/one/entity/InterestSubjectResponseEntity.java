/*
 * Wraps a list of InterestSubject entries, each with a course name, a topic type name and an int
 * id. Unlike the other list responses here it extends no BaseResponseEntity, so it carries no
 * fields beyond content.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 *	兴趣课响应实体类
 */
public class InterestSubjectResponseEntity {
    /**
     * Static nested and not Serializable, so instances stand alone but cannot go through Java
     * serialization.
     */
    public static class InterestSubject{
        private String courseName;       // 兴趣课名称
        private String topicTypeName;    // 兴趣课题目类型名称 实例 看图写话等
        private int id;                  // id

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getTopicTypeName() {
            return topicTypeName;
        }

        public void setTopicTypeName(String topicTypeName) {
            this.topicTypeName = topicTypeName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    private List<InterestSubject> content;

    public List<InterestSubject> getContent() {
        return content;
    }

    public void setContent(List<InterestSubject> content) {
        this.content = content;
    }
}
