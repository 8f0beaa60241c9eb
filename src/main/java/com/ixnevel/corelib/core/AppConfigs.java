/*
 * Both base URLs end in a slash, so a relative path can be appended directly.
 */
package com.ixnevel.corelib.core;

/**
 * 服务端地址（本机的服务端）
 */
public class AppConfigs {

    /**
     * Loopback port 18080; NATIVE_URL2 holds the same text but changes independently.
     */
    public static final String NATIVE_URL = "http://127.0.0.1:18080/";

    public static final String NATIVE_URL2 = "http://127.0.0.1:18080/";
}
