/*
 * Two network events nested in one interface, each holding a single public boolean fixed by its
 * constructor: online state and maintenance state.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public interface NetEvent {


    /**
     *  网络改变
     */
    class NetChangeEvent extends BaseEvent{
        public boolean online;

        public NetChangeEvent(boolean isOnline){
            online = isOnline;
        }

    }

    class MaintainEvent extends BaseEvent{

        public boolean isMaintain;

        public MaintainEvent(boolean isMaintain) {
            this.isMaintain = isMaintain;
        }
    }

}
