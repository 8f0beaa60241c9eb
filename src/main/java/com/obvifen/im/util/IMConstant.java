/*
 * Holds the shared constants of the messaging layer: message attribute keys, error codes, message
 * and chat type codes, paging and unread sizes, transfer states, and the ids of local virtual
 * conversations used for custom extension messages. The virtual ids are listed in
 * CUS_CONV_ID_ARRAY, which IMUtil scans to tell custom chats from real ones. A static block fills
 * CUS_CONV_IDS_MAP once, when the class loads, pairing each server type id with its local virtual
 * id.
 */
package com.obvifen.im.util;

import android.support.v4.util.ArrayMap;

/**
 * 环信常量类.
 */

public class IMConstant {

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_message";
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    public static final int ERROR_USER_ALREADY_LOGIN = 200;
    public static final int ERROR_LOGIN_ANOTHER_DEVICE = 206;
    public static final int ERROR_USER_REMOVED = 207;
    public static final int ERROR_NETWORK_ERROR = 2;

    /**
     * Message type codes run from 1 to 6 and chat type codes from 1 to 3, so the two sets share
     * values and a bare number does not say which set it belongs to.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMG = 2;
    public static final int MSG_TYPE_VOICE = 3;
    public static final int MSG_TYPE_VIDEO = 4;
    public static final int MSG_TYPE_LOCATION = 5;
    public static final int MSG_TYPE_FILE = 6;

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final int PAGE_SIZE = 10;

    public static final int UNREAD_COUNT_MIN = 50;

    /**
     * Transfer state codes run from 0 to 3 and reuse the values 1 to 3 of the type codes above, so
     * they must be kept apart from those codes.
     */
    public static final int DOWNLOADING = 0;
    public static final int  SUCCESSED = 1;
    public static final int  FAILED = 2;
    public static final int  PENDING = 3;

    // 自定义扩展消息的虚拟会话id
    public static final String CUS_CONV_ID_HOMEWORK = "homework";
    public static final String CUS_CONV_ID_WEIKE = "weike";
    public static final String CUS_CONV_ID_NOTICE = "notice";
    public static final String CUS_CONV_ID_CLASS = "class";
    public static final String CUS_CONV_ID_NOTICE_PAY = "notice_pay";

    /**
     * IMUtil.isCustomChat checks ids against this array, so a new virtual conversation id has to
     * be added here as well as declared above.
     */
    public static final String[] CUS_CONV_ID_ARRAY = {
            CUS_CONV_ID_HOMEWORK, CUS_CONV_ID_WEIKE, CUS_CONV_ID_NOTICE, CUS_CONV_ID_CLASS, CUS_CONV_ID_NOTICE_PAY,
    };

    /**
     * Server-side type ids, each the upper-case form of a local id above; the static block and
     * IMUtil.getIdByType translate between the two forms.
     */
    public static final String CUS_SVR_HOMEWORK_ID = "HOMEWORK";
    public static final String CUS_SVR_WEIKE_ID = "WEIKE";
    public static final String CUS_SVR_NOTICE_ID = "NOTICE";
    public static final String CUS_SVR_CLASS_ID = "CLASS";
    public static final String CUS_SVR_NOTICE_PAY_ID = "NOTICE_PAY";

    // 服务端图文消息类型id和其本地虚拟vonversationid的map；
    public static final ArrayMap<String, String> CUS_CONV_IDS_MAP = new ArrayMap<>();
    static {
        // Runs once at class load, giving five entries, for example "WEIKE" maps to "weike".
        CUS_CONV_IDS_MAP.put(CUS_SVR_HOMEWORK_ID, CUS_CONV_ID_HOMEWORK);
        CUS_CONV_IDS_MAP.put(CUS_SVR_WEIKE_ID, CUS_CONV_ID_WEIKE);
        CUS_CONV_IDS_MAP.put(CUS_SVR_NOTICE_ID, CUS_CONV_ID_NOTICE);
        CUS_CONV_IDS_MAP.put(CUS_SVR_CLASS_ID, CUS_CONV_ID_CLASS);
        CUS_CONV_IDS_MAP.put(CUS_SVR_NOTICE_PAY_ID, CUS_CONV_ID_NOTICE_PAY);
    }

}
