/*
 * Abstract base for auth implementations that joins CommonAbs with the IAuth contract and holds
 * three string constants.
 */
package com.obvifen.im.lx.abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IAuth;

public abstract class LxAuthAbs extends CommonAbs implements IAuth {

    public static final String USERNAME = "username";
    public static final String PWD = "pwd";
    public static final String HAS_CONFIG_LOADED = "hasConfigLoaded";
}
