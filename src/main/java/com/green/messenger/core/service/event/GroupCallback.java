package com.green.messenger.core.service.event;

import com.green.messenger.model.Group;

import java.util.List;

/**
 * 描述：管理回调
 */
public interface GroupCallback {

    /**
     * 描述：回调成功方法
     * @param groups    联系群组列表
     */
    void success(List<Group> groups);

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
