/*
 * Gives callers an IFriend through the enum singleton INSTANCE. The HXIM case and the default both
 * create a new HxFriendImpl per call, so the imType argument does not change the result.
 */
package com.obvifen.im.helper;

import com.obvifen.im.hx.HxFriendImpl;
import com.obvifen.im.interfaces.IFriend;

/**
 **********************************************
 * 功      能: im好友模块接口
 **********************************************
 */
public enum FriendHelper {
    INSTANCE;
    public IFriend getIFriend(int imType) {
        IFriend iFriend;
        switch (imType) {
            case Helper.HXIM:
                iFriend = new HxFriendImpl();
                break;
            default:
                iFriend = new HxFriendImpl();
                break;
        }
        return iFriend;
    }
}
