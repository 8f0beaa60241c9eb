package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * Description：   同步聊天信息和群组  主要用在通讯录
 */
public class GroupSyncEvent extends BaseEvent {

}
