/*
 * Defines the msg.what codes that bridge objects post to their Handler, the storage key and Bundle
 * key they share, and the share-result codes.
 */
package com.obvifen.zvk.web.js;

/**
 * 消息常量
 */

public class WebMessageConstant {

    /**
     * Handler message codes run from 8 to 20, some of them declared below, and the receiving
     * Handler must switch on these same values.
     */
    public static final int WEB_MSG_LOAD_COMPLETE = 8;

    public static final int WEB_MSG_CLOSE_ACTIVITY = 9;

    public static final int WEB_MSG_SHARE_CONTENT = 10;

    public static final int WEB_MSG_URL_FAILE = 11;

    public static final int WEB_MSG_COPY_URL = 12;

    public static final int WEB_MSG_NULL_WECHAT = 13;

    public static final int WEB_MSG_NULL_QQ = 14;

    public static final int WEB_MSG_WEIKE_ASSIGNMENT = 17;

    public static final int WEB_MSG_WEIKE_REDO = 18;

    public static final int WEB_MSG_WEIKE_COLLECT = 19;

    //保存some数据
    public static final String KEY_STORAGE = "key_storage";
    //保存本地数据
    public static final int WEB_MSG_SAVE = 15;
    //问题回调
    public static final int WEB_MSG_QUESTIONCALL = 16;
    //回调ID
    public static final String WEB_MSG_CALLBACK_ID = "web_msg_callbackId";
    //微课上传完成
    public static final int WEB_MSG_WEIKE_UPLOAD = 20;

    //微视频分享常量 1分享完成 2取消 3失败 4无法上传 5复制连接 6未安装微信 7未安装qq
    public static final int WEIKE_MSG_SHARE_COMPLETE = 1;
    /**
     * The share-result codes 1 to 7 do not overlap the 8 to 20 message codes.
     */
    public static final int WEIKE_MSG_SHARE_CANCEL = 2;
    public static final int WEIKE_MSG_SHARE_ERROR = 3;
    public static final int WEIKE_MSG_SHARE_URL_FAILE = 4;
    public static final int WEIKE_MSG_SHARE_COPY_URL = 5;
    public static final int WEIKE_MSG_SHARE_NULL_WECHAT = 6;
    public static final int WEIKE_MSG_SHARE_NULL_QQ = 7;
}
