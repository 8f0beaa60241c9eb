/*
 * Integer ids that the helper factories switch on to pick an IM backend implementation.
 */
package com.obvifen.im.helper;

/**
 **********************************************
 * 功      能: im开发的模块使用的id
 **********************************************
 */
public class Helper {
    public static final int HXIM = 1;
    public static final int LXIM = 2;
}
