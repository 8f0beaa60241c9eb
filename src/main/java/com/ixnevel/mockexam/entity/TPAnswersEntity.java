package com.ixnevel.mockexam.entity;

/**
 * 提交的一个答案：题 id 与作答结果
 */
public class TPAnswersEntity {

    public String problemId;
    public String result;
}
