/*
 * Holds preference key constants, each string equal to its field name.
 */
package com.lanveno.weike.util;

/**
 *
 * ShpfKey常量
 */
public class ShpfKey {
    /**
     * 是否是第一次进入
     */
    public static final String FIRSTINTO = "FIRSTINTO";
    public static final String FIRSTRECORD = "FIRSTRECORD";

    public static final String UPLOADPOMPT = "UPLOADPOMPT";

}
