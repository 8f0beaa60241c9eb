package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/*
 *  AC的自动登录处理
 */
public class ACAutoLoginEvent extends BaseEvent {
}
