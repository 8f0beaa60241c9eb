/*
 * Supplies IGroup implementations through INSTANCE. Whatever imType is passed, each call returns a
 * newly built HxGroupImpl, because the HXIM case and the default branch are identical.
 */
package com.obvifen.im.helper;

import com.obvifen.im.hx.HxGroupImpl;
import com.obvifen.im.interfaces.IGroup;

/**
 **********************************************
 * 功      能: im群模块接口
 **********************************************
 */
public enum GroupHelper {
    INSTANCE;
    public IGroup getIGroup(int imType) {
        IGroup iGroup;
        switch (imType) {
            case Helper.HXIM:
                iGroup = new HxGroupImpl();
                break;
            default:
                iGroup = new HxGroupImpl();
                break;
        }
        return iGroup;
    }
}
