package com.green.messenger.core.service.event;

/**
 * 描述：配置服务回调接口
 */
public interface ConfigCallback {

    /**
     * 描述：回调成功方法
     */
    void success();

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
