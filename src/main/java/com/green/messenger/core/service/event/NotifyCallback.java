package com.green.messenger.core.service.event;

import com.green.messenger.model.Notify;

/**
 * 描述：通知回调
 */
public interface NotifyCallback {

    /**
     * 描述：回调成功方法
     * @param notify       发出的通知
     */
    void success(Notify notify);

    /**
     * 描述：回调失败方法
     * @param notify        发出的通知
     * @param code          错误代号
     * @param desc          错误描述
     */
    boolean error(Notify notify, int code, String desc);

}
