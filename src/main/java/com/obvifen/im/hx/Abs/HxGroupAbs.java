/*
 * Declares the keys for group operation maps: group id, user, reason, description, names and
 * member lists. A concrete subclass supplies every IGroup method.
 */
package com.obvifen.im.hx.Abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IGroup;

/**
 * 环信-群相关操作
 */

public abstract class HxGroupAbs extends CommonAbs implements IGroup {
    // ================环信Group===============================常量赋值
    public static final String HxGroupId = "HxGroupId";
    /**
     * This key has the same text as HxAuthAbs.HxUserName, so a map filled under one constant is
     * read the same way through the other. The two differ only in meaning.
     */
    public static final String HxUserName = "HxUserName";//注意这里不是好友的username与共同属性
    public static final String HxReason = "HxReason";
    public static final String HxDesc = "HxDesc";
    public static final String HxGroupName = "HxGroupName";
    public static final String HxAllMembers = "HxAllMembers";
    public static final String HxChangedGroupName = "HxChangedGroupName";
    public static final String HxNewmembers = "HxNewmembers";
}
