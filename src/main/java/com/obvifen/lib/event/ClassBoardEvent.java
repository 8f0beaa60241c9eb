/*
 * Holds class-board events; its only nested type is a payload-free event class.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public interface ClassBoardEvent {




    /**
     * 取消上课
     */
    class CancelEvent extends BaseEvent{}

}
