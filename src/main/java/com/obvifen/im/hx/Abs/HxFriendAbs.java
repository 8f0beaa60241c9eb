/*
 * Declares the keys read from friend operation maps. The HxUsername key has the same text as the
 * key that IFriend's javadoc requires for addContact and addUserToBlackList.
 */
package com.obvifen.im.hx.Abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IFriend;

/**
 * 环信-好友相关操作
 */

public abstract class HxFriendAbs extends CommonAbs implements IFriend {
    // ================环信Friend===============================常量赋值
    public static final String HxToAddUsername = "HxToAddUsername";
    public static final String HxUsername = "HxUsername";
    public static final String HxReason = "HxReason";
}
