/*
 * Declares the settings operations. Upgrade checks, feedback, password checks and changes, and the
 * two notification switches report back through a DataTransactionListener. Pinning or blocking a
 * chat instead returns an Observable of a result map. Each of those two has a matching save method
 * that takes a map of the same type plus the friend id and flags.
 */
package com.obvifen.lib.homepage.setting.model.interfaces;

import com.obvifen.lib.data.DataTransactionListener;

import java.util.Map;

import rx.Observable;

public interface ISetting {
    /**
     * 检测更新
     */
    void checkUpgrade(DataTransactionListener listener);

    /**
     * 反馈
     */
    void feedback(String content, String contact, DataTransactionListener listener);

    /**
     * 验证密码
     */
    void verifyPwd(String pwd, DataTransactionListener listener);

    /**
     * 修改密码
     */
    void modifyPwd(String oldPwd, String newPwd, DataTransactionListener listener);

    /**
     * 静音
     */
    void switchNotifySound(boolean open, DataTransactionListener listener);

    /**
     * 消息免打扰
     */
    void switchNotifyMsg(boolean open, DataTransactionListener listener);

    //置顶聊天
    Observable<Map<String, Object>> switchBeTop(String friendId, boolean isToTop, boolean readOnly);

    /**
     * Takes the same friendId and flags as switchBeTop, plus a map of the same type that
     * switchBeTop emits.
     */
    void saveBeTopConfig(Map<String, Object> resp, String friendId, boolean isToTop, boolean readOnly);

    //屏蔽聊天
    Observable<Map<String, Object>> switchBlock(String friendId, String eid, boolean isToTop,
                                                boolean readOnly);

    /**
     * Unlike switchBlock, this takes no eid, and its flag is named block rather than isToTop.
     */
    void saveBlockConfig(Map<String, Object> data, String friendId, boolean block, boolean readOnly);
}
