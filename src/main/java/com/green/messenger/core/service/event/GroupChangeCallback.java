/*
 * Callback receiving a group id with a server message, or an error.
 */
package com.green.messenger.core.service.event;

/**
 * 描述：群组变化回调
 */
public interface GroupChangeCallback {

    void success(String groupId, String message);

    void error(int code, String desc);

}
