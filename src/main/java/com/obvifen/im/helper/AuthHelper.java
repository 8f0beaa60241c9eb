/*
 * Maps an IM type id from Helper to a new IAuth implementation. HXIM yields HxAuthImpl, LXIM
 * yields LxAuthImpl, and any other value falls back to HxAuthImpl.
 */
package com.obvifen.im.helper;

import com.obvifen.im.hx.HxAuthImpl;
import com.obvifen.im.interfaces.IAuth;
import com.obvifen.im.lx.LxAuthImpl;

/**
 **********************************************
 * 功      能: im权限模块接口
 **********************************************
 */
public enum AuthHelper {
    INSTANCE;
    /**
     * Each call builds a new instance, and nothing is cached.
     */
    public IAuth getIAuth(int imType) {
        IAuth iAuth;
        switch (imType) {
            case Helper.HXIM:
                iAuth = new HxAuthImpl();
                break;
            case Helper.LXIM:
                iAuth = new LxAuthImpl();
                break;
            default:
                iAuth = new HxAuthImpl();
                break;
        }
        return iAuth;
    }
}
