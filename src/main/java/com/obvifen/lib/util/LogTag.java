/*
 * Fixed tag strings for log calls; switchAC in LibSystemUtil logs under TAG_AC.
 */
package com.obvifen.lib.util;

public class LogTag {

    public static final String TAG_SERVICE = "gmf_service";

    /**
     * Same text as the tag logoutLX(Context) logs its results under, though that code writes the
     * literal.
     */
    public static final String TAG_GMF = "gmf";

    public static final String TAG_SYS_ERROR = "sys_error";

    public static final String TAG_RENRADOR = "robot_pen";

    public static final String TAG_RENRADOR_GUIDE = "robot_pen_guide";

    public static final String TAG_PRODUCT = "product";

    public static final String TAG_CUS_MSG = "custom_msg";

    public static final String TAG_UDP = "udp";

    public static final String TAG_WEB_SOCKET = "web_socket";

    public static final String TAG_IN_CLASS = "inclass";

    public static final  String TAG_TBS = "tbs_x5";

    public static final  String TAG_AC = "account_center";

    public static final  String TAG_PAY_WECHAT = "wechat_pay";

    public static final  String TAG_RECOEVR_CLASS = "recover_class";

    public static final  String TAG_LONG_MSG = "long_msg";
}
