package com.green.messenger.core.service.event;

import org.json.JSONArray;

/**
 * 描述：管理回调
 */
public interface HistoryCallback {

    /**
     * 描述：回调成功方法
     * @param messages    返回结果
     */
    void success(JSONArray messages);

    /**
     * 描述：回调失败方法
     * @param code      异常代号
     * @param desc      异常描述
     */
    void error(int code, String desc);

}
