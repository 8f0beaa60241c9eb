/*
 * Models the reply for a list of scheduled homework. content holds a totalCount and a result list,
 * and each TimerHomeworkEntity in that list summarizes one homework with its times as longs and
 * its content kinds as int counts. Both nested classes are static, so they can be created without
 * an outer instance.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * 定时作业网络返回数据实体。
 */
public class TimerListResponseEntity extends BaseResponseEntity {

    private TimerListResponseResult content;

    public TimerListResponseResult getContent() {
        return content;
    }

    public void setContent(TimerListResponseResult content) {
        this.content = content;
    }

    public static final class TimerListResponseResult {
        /**
         * Stored separately from result, so it can differ from result.size(); nothing here ties
         * the two together.
         */
        private int totalCount;

        /**
         * Has no default, so it is null until set, unlike the lists in TimerHomeWorkEntity, which
         * start empty.
         */
        private List<TimerHomeworkEntity> result;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<TimerHomeworkEntity> getResult() {
            return result;
        }

        public void setResult(List<TimerHomeworkEntity> result) {
            this.result = result;
        }

        /**
         * Summary row whose name differs from TimerHomeWorkEntity only by the case of one letter;
         * this one stores counts as ints, while that one holds the actual lists.
         */
        public static final class TimerHomeworkEntity {

            private long endTime;

            private String title;

            /**
             * An int here, while TeacherHomeworkDetailEntity keeps its homeworkId as a String, so
             * ids must be converted when moving between the two.
             */
            private int homeworkId;

            private String groupName;

            private long releaseTime;

            private int attachments;

            private int readalouds;

            private int practices;

            /**
             * A count of items, whereas TimerHomeWorkEntity.weikes is the list of items itself.
             */
            private int weikes;

            private int homeworkType;

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getHomeworkId() {
                return homeworkId;
            }

            public void setHomeworkId(int homeworkId) {
                this.homeworkId = homeworkId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public long getReleaseTime() {
                return releaseTime;
            }

            public void setReleaseTime(long releaseTime) {
                this.releaseTime = releaseTime;
            }

            public int getAttachments() {
                return attachments;
            }

            public void setAttachments(int attachments) {
                this.attachments = attachments;
            }

            public int getReadalouds() {
                return readalouds;
            }

            public void setReadalouds(int readalouds) {
                this.readalouds = readalouds;
            }

            public int getPractices() {
                return practices;
            }

            public void setPractices(int practices) {
                this.practices = practices;
            }

            public int getHomeworkType() {
                return homeworkType;
            }

            public void setHomeworkType(int homeworkType) {
                this.homeworkType = homeworkType;
            }

            public int getWeikes() {
                return weikes;
            }

            public void setWeikes(int weikes) {
                this.weikes = weikes;
            }
        }
    }
}
