/*
 * Event carrying one public class-name string, fixed by its only constructor.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * 登录成功发送的event, 目前用于登录页面结束自己
 */
public class LoginEvent extends BaseEvent {

    public String postClassName;

    public LoginEvent(String postClassName) {
        this.postClassName = postClassName;
    }
}
