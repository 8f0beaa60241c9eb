/*
 * Maps a mode constant to a new IDynamic implementation on every call. Codes other than the four
 * listed, such as 0, fall back to DynamicJar, the same as JAR.
 */
package com.obvifen.base.dynamic;

/**
 * 动态加载帮助类
 */
public class DynamicHelper {

    public static final int JAR = 1;
    public static final int DEX = 2;
    public static final int SO = 3;
    public static final int APK = 4;


    public static IDynamic getDynamicMode(int mode) {
        IDynamic iDynamic;
        switch (mode) {
            case JAR:
                iDynamic = new DynamicJar();
                break;
            case DEX:
                iDynamic = new DynamicDex();
                break;
            case SO:
                iDynamic = new DynamicSO();
                break;
            case APK:
                iDynamic = new DynamicApk();
                break;
            default:
                iDynamic = new DynamicJar();
                break;
        }
        return iDynamic;
    }

}
