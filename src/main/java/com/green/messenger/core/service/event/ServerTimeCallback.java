package com.green.messenger.core.service.event;

import java.util.Date;

/**
 * 描述：服务时间回调接口
 */
public interface ServerTimeCallback {

    /**
     * 描述：回调成功方法
     * @param time          服务器时间
     */
    void success(Date time);

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
