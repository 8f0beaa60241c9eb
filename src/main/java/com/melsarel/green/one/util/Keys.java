/*
 * Shared constants for the app: module and page ids, intent extra and parameter keys, event names,
 * action codes, notification ids and settings positions. Code that reads these compares the
 * values, so a changed value must stay unique within its group and must match wherever it is
 * written and read. Several groups reuse the same small numbers, so a number alone does not say
 * which group it belongs to.
 */
package com.melsarel.green.one.util;

public class Keys {
    public static final String PACKAGE_NAME = "com.melsarel.green.one";
    public static final int RESULT_TO_CHANGE_PAGE = 100;
    /**
     * Start source values 0 and 1; START_SRC_THIRD_ENTRY further down continues the sequence with
     * 2.
     */
    public static final int START_SRC_DEFAULT = 0;
    public static final int START_SRC_LOGIN = 1;

    /**
     * Top-level module ids run from 0 to 5, then jump to 10 and 11, with MODULE_ID_ASSIGNTASK at
     * 12 further down. New ids must not collide with any of these.
     */
    public static final int MODULE_ID_DEFAULT = 0;
    public static final int MODULE_ID_MY_ZONE = 1;
    public static final int MODULE_ID_TEACH = 2;
    public static final int MODULE_ID_MESSAGE = 3;
    public static final int MODULE_ID_CONTACT = 4;
    public static final int MODULE_ID_SETTING = 5;
    public static final int MODULE_ID_UPLOAD_WEIKE = 10;
    public static final int MODULE_ID_RECORD_WEIKE = 11;
    /**
     * Together with EXAM 5, QS_REVIEW 7 and TOPIC 8 declared below, the class module ids cover 0
     * through 8 with no gaps. These values overlap with the top-level module ids.
     */
    public static final int MODULE_ID_CLASS_DEFAULT = 0;
    public static final int MODULE_ID_CLASS_HOMEWORK = 1;
    public static final int MODULE_ID_CLASS_SMART_COURSE = 2;
    public static final int MODULE_ID_CLASS_COURSE = 3;
    public static final int MODULE_ID_CLASS_QS = 4;
    public static final int MODULE_ID_CLASS_MY_HOMEWORK = 6;

    /**
     * Package and activity class names of other apps, kept as plain strings, so a mismatch is not
     * caught at compile time.
     */
    public static final String MODULE_PKG_NAME_ZVK = "cn.lanveno.zvke";
    public static final String MODULE_CLASS_NAME_ZVK = "cn.lanveno.zvke.ThirdEntryActivity";
    public static final String MODULE_PKG_NAME_CLASS_ASSISTANT = "com.gnw.classassistant";



    /**
     * Origin codes numbered 0 to 4.
     */
    public static final int MODULE_FROM_REMIND = 0;
    public static final int MODULE_FROM_SCAN = 1;
    public static final int MODULE_FROM_DELETE = 2;
    public static final int MODULE_FROM_GROUP_NUMBER = 3;
    public static final int MODULE_FROM_FORWARD = 4;

    public static final int START_SRC_THIRD_ENTRY = 2;

    public static final int MODULE_ID_CLASS_EXAM = 5;
    public static final int MODULE_ID_CLASS_QS_REVIEW = 7;
    public static final int MODULE_ID_CLASS_TOPIC = 8;
    public static final int MODULE_ID_ASSIGNTASK = 12;

    public static final String PARAM_SETTING_POSITION = "setting_pos";

    public static final String PARAM_MODULE_ID = "module_id";
    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_GROUP_NAME = "group_name";
    public static final String PARAM_TITLE = "page_title";

    public static final String PARAM_SHOW_MEMBER_TYPE = "show_member_type";


    public static final String CN_MY_HOMEWORK = "我的作业";
    public static final String CN_COURSE_REVIEW = "课程回顾";

    /**
     * This holds the same key string as PARAM_MODULE_ID, so both name one extra, and writing
     * either overwrites the other in a shared bundle.
     */
    public static final String PARAM_CLASS_MODULE_ID = "module_id";
    /**
     * Different key from PARAM_TITLE despite the similar name.
     */
    public static final String PARAMS_TITLE = "title";


    public static final String EXTRA_USER_TYPE = "userType";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_HIDE_IMG_BACK = "hide_img_back";

    public static final String PARAM_START_SRC = "start_src";

    public static final String PARAM_FROM_GUIDE = "from_guide";

    /**
     * Group membership action codes are kept as the strings "100" and "101", so they are compared
     * with equals rather than as numbers.
     */
    public static final String GROUP_ADD_USER_ACTION = "100";
    public static final String GROUP_DEL_USER_ACTION = "101";

    /**
     * Chart period names compared as exact uppercase strings.
     */
    public static final String HISTORY_CHART_TYPE_MONTH = "MONTH";
    public static final String HISTORY_CHART_TYPE_WEEK = "WEEK";
    public static final String HISTORY_CHART_TYPE_YEAR = "YEAR";

    public static final String PARAM_FORWARD_MSG_ID = "forward_msg_id";

    public static final String PARAM_CHAT_TO = "chat_to";

    public static final String AVATAR_URL = "avatar_url";

    /**
     * Negative notification id, different from the ids MsgNotify uses for chat notifications, so
     * neither replaces the other.
     */
    public static final int NOTIFY_ID_APP_CORE_SERVICE = -23032;

    public static final String UM_EVENT_LOGIN = "main_login";

    public static final String UM_EVENT_LOGOUT = "main_logout";

    public static final String SCAN_CODE_URL = "SCAN_CODE_URL";
    public static final String EXTRA_USER_ID = "userId";


    public static final String SINGSOUND_ENGLISH_APPKEY = "YOUR_SINGSOUND_APPKEY";
    public static final String SINGSOUND_ENGLISH_SECRETKEY = "YOUR_SINGSOUND_SECRETKEY";

    public static final int DEFAULT_LIMIT = 9;
    public static final int CUSTOM_LIMIT = 1;

    public static final String EXTRA_QRCODE = "qrcode";

    //以下为教师版更新使用
    public static final String INTENT_EXTRA_DOWNLOADING_FLAG = "teach_downloading_flag";
    public static final String INTENT_EXTRA_INSTALLING_FLAG = "teach_installing_flag";
    public static final String INTENT_EXTRA_RESET_FLAG = "teach_reset_flag";
    public static final String INTENT_EXTRA_UPDATEINDEX = "teach_update_index";


    /**
     * Consecutive settings positions 0 to 5, so inserting an entry means renumbering the entries
     * after it.
     */
    public static final int INDEX_MODIFY_PWD = 0;
    public static final int INDEX_SET_NOTIFICATION = 1;
    public static final int INDEX_FEEDBACK = 2;
    public static final int INDEX_CHECK_VERSION = 3;
    public static final int INDEX_CLEAR_CACHE = 4;
    public static final int INDEX_ABOUT_US = 5;
}
