/*
 * Integer codes for HomeWarnEvent's warnCode field; each offline code is the negative of its
 * matching online code.
 */
package com.obvifen.lib.event;

public class EventBusConstant {

    public static final int HOME_WARN_CODE_HX_ONLINE = 1;//环信在线
    public static final int HOME_WARN_CODE_HX_OFFLINE = -1;//环信离线
    public static final int HOME_WARN_CODE_NET_ONLINE = 2;//网络在线
    public static final int HOME_WARN_CODE_NET_OFFLINE = -2;//网络离线
}
