/*
 * Holds the string keys for login argument maps. The class adds no behaviour of its own, and its
 * IAuth methods are left for a concrete subclass.
 */
package com.obvifen.im.hx.Abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IAuth;

/**
 * 环信-登录
 */

public abstract class HxAuthAbs extends CommonAbs implements IAuth {
    // ================环信base===============================常量赋值
    public static final String HxUserName = "HxUserName";
    public static final String HxPwd = "HxPwd";
    public static final String HXNickName = "HXNickName";
}
