/*
 * Holds string and int constants that describe request outcomes; the class has no behaviour.
 */
package com.obvifen.base.http;

/**
 *  网络请求响应
 */
public class RespStatus {
    public static final String OK = "OK";
    /**
     * The string FAILED, "FAIL", belongs to the string status set and is separate from the int
     * FAIL, which is 1.
     */
    public static final String FAILED = "FAIL"; // 失败
    /**系统维护*/
    public static final String MAINTAIN = "01";

    public static final int ERROR_DEFAULT  = -1;
    public static final int ERROR_NO_NETWORK = -2;
    /**网络请求成功，数据解析successful*/
    public static final int SUCCESS = 0;
    /**请求成功Http code */
    public static final int SUCCESS_HTTP = 200;
    /**网络请求成功，数据解析失败*/
    public static final int FAIL = 1;
    /**网络请求失败*/
    public static final int NET_FAIL = 2;
    /** 系统维护 */
    public static final int CODE_MAINTAIN = 101;
    /**网络请求响应，业务错误*/
    public static final int SERVICE_FAIL = 3;
    /**链接超时*/
    public static final int SOCKE_TTIMEOUT = 4;
    public static final int UNKNOWN_HOSTNAME = 5;
    /**数据解析失败*/
    public static final int DATA_PARSE_FAIL = 7;
    /**网络请求失败，！200*/
    public static final int NET_REQUEST_FAIL = 8;
}
