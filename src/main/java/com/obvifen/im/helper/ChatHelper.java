/*
 * Hands out IChat implementations through the enum singleton INSTANCE. Every imType, HXIM or any
 * other, gets a new HxChatImpl on each call, and LXIM has no chat branch of its own.
 */
package com.obvifen.im.helper;

import com.obvifen.im.hx.HxChatImpl;
import com.obvifen.im.interfaces.IChat;

/**
 **********************************************
 * 功      能: im聊天模块接口
 **********************************************
 */
public enum ChatHelper {
    INSTANCE;
    public IChat getIChat(int imType) {
        IChat iChat;
        switch (imType) {
            case Helper.HXIM:
                iChat = new HxChatImpl();
                break;
            default:
                iChat = new HxChatImpl();
                break;
        }
        return iChat;
    }
}
