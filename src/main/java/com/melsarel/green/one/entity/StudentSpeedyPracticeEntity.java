/*
 * Holds a quick-practice description: a file format and path, a topics string, homework and
 * practice ids as strings, and a location object wrapping an href. Every value is stored and
 * returned unchanged, with no parsing or checks.
 */
package com.melsarel.green.one.entity;

public class StudentSpeedyPracticeEntity {
    private StudentSpeedyPracticeUrlEntity location;
    private String quickPracticeFileFormat;
    private String quickPracticeFilePath;
    /**
     * Kept as one String; this class does not split or parse it.
     */
    private String topics;
    /**
     * Ids are Strings here, unlike the int homeworkId in StudentAnswerSubmitEntity, so moving
     * values between the two needs parsing.
     */
    private String homeworkId;
    private String practiceId;

    public String getQuickPracticeFileFormat() {
        return quickPracticeFileFormat;
    }

    public void setQuickPracticeFileFormat(String quickPracticeFileFormat) {
        this.quickPracticeFileFormat = quickPracticeFileFormat;
    }

    public String getQuickPracticeFilePath() {
        return quickPracticeFilePath;
    }

    public void setQuickPracticeFilePath(String quickPracticeFilePath) {
        this.quickPracticeFilePath = quickPracticeFilePath;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public StudentSpeedyPracticeUrlEntity getLocation() {
        return location;
    }

    public void setLocation(StudentSpeedyPracticeUrlEntity location) {
        this.location = location;
    }

    /**
     * Inner rather than static, so creating one needs an enclosing instance, as in practice.new
     * StudentSpeedyPracticeUrlEntity().
     */
    public class StudentSpeedyPracticeUrlEntity {
        private String href;

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
