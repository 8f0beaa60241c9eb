/*
 * Data holder for a server-side custom message with an id, creation time, title, parameter text,
 * module code and content. It has getters only, so its fields can be filled only from inside the
 * class or by reflection.
 */
package com.obvifen.im.model;

/**
 * 服务端自定义消息（作业、微课、通知等模块推送），导入环信会话时使用
 */
public class CusMsgVo {

    private String id;
    private long createTime;
    private String title;
    private String param;
    private String moduleCode;
    private String content;

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getParam() {
        return param;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public String getContent() {
        return content;
    }
}
