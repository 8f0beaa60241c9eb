package com.green.messenger.core.service.event;

import com.green.messenger.model.Point;

/**
 * 描述：管理回调
 */
public interface AuthCallback {

    /**
     * 描述：回调成功方法
     * @param point     获取的联系人信息
     */
    void success(Point point);

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
