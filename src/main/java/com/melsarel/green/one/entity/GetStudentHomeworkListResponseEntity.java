/*
 * Carries a list of StudentHomeworkModel records plus a separate unfinished-homework count on top
 * of whatever BaseResponseEntity holds.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.StudentHomeworkModel;

import java.util.List;

/**
 * 获取作业列表
 */
public class GetStudentHomeworkListResponseEntity extends BaseResponseEntity {

    private List<StudentHomeworkModel> content;

    /**
     * Stored independently of content and never derived from it here; it stays 0 unless set, even
     * when content holds unfinished items.
     */
    private int unfinishedCount;// 未完成作业个数

    public List<StudentHomeworkModel> getContent() {
        return content;
    }

    public void setContent(List<StudentHomeworkModel> content) {
        this.content = content;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(int unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }

}
