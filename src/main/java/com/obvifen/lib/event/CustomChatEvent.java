/*
 * Two chat events nested in one interface: the first carries no data, and the second carries one
 * boolean that the sender sets before posting and subscribers read back.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public interface CustomChatEvent {

    /**
     * 获取到自定义聊天消息
     */
    class GetCustomChatMsgEvent extends BaseEvent {
    }

    class InitCustomChatEvent extends BaseEvent {
        private boolean isCustomChat;

        public boolean isCustomChat() {
            return isCustomChat;
        }

        public void setCustomChat(boolean customChat) {
            isCustomChat = customChat;
        }
    }
}
