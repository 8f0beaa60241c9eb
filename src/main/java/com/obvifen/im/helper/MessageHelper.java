/*
 * Selects an IMessage implementation by IM type id. HXIM gives HxMessageImpl, LXIM gives
 * LxMessageImpl, and unknown ids such as 0 or 3 fall back to HxMessageImpl.
 */
package com.obvifen.im.helper;

import com.obvifen.im.hx.HxMessageImpl;
import com.obvifen.im.interfaces.IMessage;
import com.obvifen.im.lx.LxMessageImpl;

/**
 **********************************************
 * 功      能: im信息模块接口
 **********************************************
 */
public enum MessageHelper {
    INSTANCE;
    /**
     * A new object is created on every call.
     */
    public IMessage getIMessage(int imType) {
        IMessage iMessage;
        switch (imType) {
            case Helper.HXIM:
                iMessage = new HxMessageImpl();
                break;
            case Helper.LXIM:
                iMessage = new LxMessageImpl();
                break;
            default:
                iMessage = new HxMessageImpl();
                break;
        }
        return iMessage;
    }
}
