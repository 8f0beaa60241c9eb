package com.green.messenger.core.service.event;

import com.green.messenger.model.Point;

import java.util.List;

/**
 * 描述：管理回调
 */
public interface PointCallback {

    /**
     * 描述：回调成功方法
     * @param points    联系人列表
     */
    void success(List<Point> points);

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
