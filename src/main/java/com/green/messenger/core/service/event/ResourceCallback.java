package com.green.messenger.core.service.event;

/**
 * 描述：资源服务回调接口
 */
public interface ResourceCallback {

    /**
     * 描述：回调成功方法
     * @param type          文件类型
     * @param fileName      文件名称
     */
    void success(String type, String fileName);

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
