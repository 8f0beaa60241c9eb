package com.obvifen.im.event;

/**
 * 好友监听
 */
public interface EMContactCallBack {
    /**
     * 同意接口
     */
    void onContactAgreed(String username);

    /**
     * 拒绝接口
     */
    void onContactRefused(String username);

    /**
     * 邀请
     */
    void onContactInvited(String username, String reason);

    /**
     * 好友请求被之后添加
     */
    void onContactAdded(String username);

    /**
     * 被删除好友
     */
    void onContactDeleted(String username);
}
