/*
 * Defines integer response codes and gives each a Chinese description. Codes 0x00 to 0x06 cover
 * general results, and 404 to 407 and 666 cover login and message-queue outcomes. getMessage is
 * one switch that finds the text for a code. A new constant needs its own case there, or it
 * resolves to an empty string.
 */
package com.green.messenger.util;

/**
 * 响应码
 */
public class GMCode {

    public static final int SUCCESS = 0x00;
    public static final int ERROR = 0x01;
    public static final int NETWORK_ERROR = 0x02;
    public static final int SECURITY_ERROR = 0x03;
    public static final int SERVER_ERROR = 0x04;
    public static final int URL_ERROR = 0x05;
    public static final int CONNECT_SERVER_ERROR = 0x06;
    /**
     * 登录响应码
     */
    public static final int ACCOUNT_NOT_FOUND = 404;
    public static final int AUTH_ERROR = 405;
    public static final int KICK_ERROR = 406;
    public static final int SEND_AUTH_ERROR = 407;
    /**
     * Unlike the codes above it, 666 does not report a failure: its message says the priority
     * message is already at the head of the queue and needs no handling.
     */
    public static final int EXISTED = 666;

    /**
     * 获取错误码错误描述
     *
     * @param code 错误码
     * @return 错误描述，未知错误码返回空字符串
     */
    public static String getMessage(int code) {
        // The empty starting value is what the default branch returns for any code without a case.
        // For example, getMessage(3) gives the security error text, but getMessage(7) gives "".
        String message = "";
        // Case labels must be compile-time constants, so the codes above have to stay static
        // final.
        switch (code) {
            case SUCCESS:
                message = "成功";
                break;
            case ERROR:
                message = "错误";
                break;
            case NETWORK_ERROR:
                message = "网络错误";
                break;
            case SECURITY_ERROR:
                message = "安全错误";
                break;
            case SERVER_ERROR:
                message = "服务器错误";
                break;
            case URL_ERROR:
                message = "解析URL错误";
                break;
            case CONNECT_SERVER_ERROR:
                message = "连接到远程服务器出错";
                break;
            case ACCOUNT_NOT_FOUND:
                message = "帐号不存在";
                break;
            case AUTH_ERROR:
                message = "帐号或密码错误";
                break;
            case KICK_ERROR:
                message = "当前帐号已在其他终端登录，需要重新登录";
                break;
            case SEND_AUTH_ERROR:
                message = "发送认证信息失败";
                break;
            case EXISTED:
                message = "优先发送消息已存在队首位置，无需处理此消息";
                break;
            default:
                break;
        }
        return message;
    }
}
