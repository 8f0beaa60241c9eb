/*
 * Holds the app's shared constant values and nothing else: a content-provider Uri, preference and
 * Intent-extra keys, broadcast action strings, message-type tags, integer message and view codes,
 * activity request and result codes, and status flags. The class has only static final fields,
 * with no methods and no mutable state, so there is no call order to keep. The primitive and
 * String constants are compile-time constants that Java copies into each class that reads them, so
 * a changed value takes effect only in classes recompiled against it. Many integer groups reuse
 * the same numbers, so a value means something only within the group the reader expects.
 */
package com.obvifen.zvk.common;

import android.net.Uri;

/**
 * The class declares no constructor, so it keeps Java's public default one; an instance would
 * carry no fields of its own, because every member is static.
 */
public class Constant {

    /**
     * Uri.parse runs once, when the class is first initialised. It builds a content-scheme Uri
     * whose authority is the text after the slashes, so a ContentResolver call on it reaches only
     * a provider registered under exactly that authority.
     */
    public static final Uri USER_AUTH_URI = Uri
            .parse("content://cn.lanveno.zvke.provider.userprovider");
    public static final String FIRST_OPEN = "first_open";

    /**认证信息       约定键值对    */
    public static final String USER_INFO_USERROSEID = "userRoseId";
    /**
     * These key values are matched by exact, case-sensitive string equality. Changing one makes
     * data already saved or sent under the old key unreachable through the new one.
     */
    public static final String USER_INFO_USERID = "userId";
    public static final String USER_INFO_JSON = "user_info_json";
    public static final String SP_USERNAME = "username";
    /**
     * The name ends in PASSWORK while the stored key is "password"; callers depend on the value,
     * not on the name.
     */
    public static final String SP_PASSWORK = "password";
    public static final String ACCESS_TOKEN = "token";

    /**
     * The two search-source codes differ only by value, 17 versus 18, and have no range check
     * here. Any other int would match neither of them.
     */
    public static final int SEARCH_FROM_LOCAL = 17;
    public static final int SEARCH_FROM_SERVER = 18;

    /**
     * The plain tip threshold, 10, is below the display limit, 50, that follows, so the two values
     * set separate bounds.
     */
    public static final int UNREAD_MSG_COUNT_TIP = 10;
    // 最大显示数字
    public static final int UNREAD_MSG_COUNT_LIMIT_TIP = 50;

    /**
     * The square brackets are part of the marker text, so a literal comparison against these
     * strings has to include them.
     */
    public static final String SOMEBODY_AT_ME = "[有人@我]";
    public static final String WEIKE_SHARE = "[分享]";
    public static final String HELP_XUE_BA = "[求助学霸]";

    // 搜索的数据来源,本地、网络
    public static final String SEARCH_DATA_SOURCE = "search_data_source";

    // 搜索类型
    public static final int SEARCH_TYPE_ALL = 0;
    /**
     * Together with SEARCH_TYPE_ALL as 0, the search types run 0, 1, 2, with 0 covering the other
     * two.
     */
    public static final int SEARCH_TYPE_USER = 1;
    public static final int SEARCH_TYPE_GROUP = 2;

    public static final String DEFAULT_FAV_EMOJI_MANAGER_BTN = "default_fav_emoji_manager_btn";
    public static final String FAV_EMOJI_MANAGE_ADD = "fav_emoji_manage_add";
    /**
     * Unlike the keys next to it, this value starts with an underscore, which gives it the shape
     * of a suffix joined onto another string rather than a complete key.
     */
    public static final String FAV_EMOJI_UPDATE_TIME = "_fav_emoji_update_time";

    // 表情类型
    public static final int EMOJI_TYPE_DEFAULT = 35;
    /**
     * These emoji types are 35 and 36. The value 35 is also MSG_TYPE_CHILD_ACCEPT_BIND, so the
     * number is meaningful only within the emoji group.
     */
    public static final int EMOJI_TYPE_FAV_ONLINE = 36;

    // 点击接受加入群聊
    public static final String ACCEPT_JOIN_GROUP = "groupAccepted";
    // 被禁言
    public static final String BANISH_SPEAK = "banishSpeak";
    // 解除禁言
    public static final String UNBANISH_SPEAK = "unbanishSpeak";
    // 重置群名称(群主)
    public static final String RESET_GROUP_NAME = "resetGroupName";
    // 被邀请加入群聊
    public static final String JOIN_GROUP_REQ = "joinGroupReq";
    // 被邀请好友添加
    public static final String ADD_FRIEND_REQ = "addFriendReq";
    // 其他用户通过验证，提示
    public static final String ADD_FRIEND_ACCEPTED_SUCCESS = "friendAddedTip";
    // 被好友删除
    public static final String DELETED_FRIEND_SUCCESS = "friendDeleted";
    // 时间提示
    public static final String MESSAGE_TIP = "tip";
    // 被拉进群
    public static final String GROUP_PULL_ME = "groupPulledMe";
    // 群名称设置
    public static final String GROUP_NAME_SETTING = "groupNameSetting";
    // 有成员退出群聊
    public static final String MEMBER_EXIT_GROUP = "memberExitedGroup";
    // 群组被销毁
    public static final String GROUP_DESTROY = "groupDestroied";
    /**
     * The field name spells NAMAGER while the value spells Manager; matching uses the value only.
     */
    public static final String TRANSFER_GROUP_NAMAGER = "transferGroupManager";
    // 家长申请绑定
    public static final String PARENT_BING_REQUEST = "parentBindReq";
    /**
     * The value is "parentUnbind", with no "Req" part, so it differs from the pattern used by
     * PARENT_BING_REQUEST.
     */
    public static final String PARENT_UNBING_REQ = "parentUnbind";
    // 孩子接受绑定
    public static final String CHILD_ACCEPT_BING = "childAccepted";
    // 入群未经验证提示
    public static final String JOIN_GROUP_NON_AUTH = "memberJoinedGroup_nonAuth";
    public static final String MESSAGE_RETURN_TIP = "messageReturnTip";

    // hx_id识别的前缀
    public static final String PARENT_HX_ID_FEATURE = "parent_";

    // 新的作业动态
    public static final String NEW_HOMEWORK_CHILD_NOTICE = "newHomeworkChildNotice";

    // 作业被批改
    public static final String HOMEWORK_CORRECT_DONE = "homeworkCorrectDone";
    // 学生完成作业，老师留下系统消息
    public static final String STU_FINISH_HOWEWORK = "stuFinishHomework";
    // 学生完成作业,状态发送改变
    public static final String HOMEWORK_SUBMIT = "homeworkSubmit";

    /**
     * The value is "groupDelMember", in a different word order from the field name, and it is this
     * value that gets compared.
     */
    public static final String GROUP_MEMEBER_DEL = "groupDelMember";

    /**
     * These four strings serve as Intent-extra or bundle keys, so the sending and receiving sides
     * have to use the same constant.
     */
    public static final String CHECKED_GROUP = "checkedGroup";
    public static final String CHECKED_MEMBER = "checkedMember";
    public static final String EXTRA_RAISETYPEID = "raiseTypeId";
    public static final String EXTRA_SPECIAL_MENTION = "specialMention";

    // 消息默认值
    public static final String SEND_MSG_DEFAULT = "msgDefault";

    // 发送图片，视频等文件传的消息对象
    public static final String SEND_MSG_ENTITY = "msgEntity";

    /**
     * The three choose-friends modes are told apart by string value. The two appointment values
     * are all lower case, unlike the camel-case group invite value.
     */
    public static final String CHOOSE_FRIENDS_TYPE_INVITE_TO_GROUP = "inviteJoinGroup";
    public static final String CHOOSE_FRIENDS_TYPE_INVITE_TO_APPOINTMENT = "inviteappointment";
    public static final String CHOOSE_FRIENDS_TYPE_ADD_TO_APPOINTMENT = "addappointment";

    /**
     * These are extra keys for passing an appointment's id and its partner between screens.
     */
    public static final String EXTRA_APPOINTMENT_DATING_ID = "appointment_dating_id";
    public static final String EXTRA_APPOINTMENT_PARTNER = "appointment_partner";

    // 消息类型
    public static final String MSG_TYPE_SYSTEM = "system";
    /**
     * The message-type tags from here to PUSH_ACTIVE_INFO form a string space separate from the
     * integer MSG_TYPE codes further down; a tag and an int code with a similar name are not
     * linked by anything in this class.
     */
    public static final String MSG_TYPE_NEW_WEIKE = "weike_new";
    public static final String MSG_TYPE_APPLYDATING = "applyDating";
    public static final String MSG_TYPE_WEIKE = "weike";
    public static final String MSG_TYPE_SEND_CARD_PERSON = "recommend_person";
    public static final String MSG_TYPE_SEND_CARD_GROUP = "recommend_group";
    public static final String MSG_TYPE_INVITEDATING = "inviteDating";
    public static final String MSG_TYPE_APPOINTMENT = "appointment";
    public static final String MSG_TYPE_QUITDATING = "quitDating";
    public static final String MSG_TYPE_REMOVEDATING = "removeDating";
    public static final String MSG_TYPE_REMINDDATING = "remindDating";
    public static final String MSG_TYPE_DATINGDELMEMBER = "datingDelMember";
    public static final String MSG_TYPE_SYSTEM_MESSAGE = "sysMessage";
    /**
     * This tag is matched by its exact camel-case spelling, including the capitals in the middle.
     */
    public static final String MSG_TYPE_USERHXID = "userHXID";
    public static final String MSG_TYPE_TRANSPOND_ENTITY = "transpondMsg";
    public static final String MSG_TYPE_COMBO_PAY_SUCCESS = "combo_pay_success";// 套餐支付成功
    public static final String MSG_TYPE_VALIDATE = "validate";
    public static final String MSG_TYPE_WECHAT_PARENT_MESSAGE ="wechatParentMessage" ;
    public static final String MSG_TYPE_HOMEWORK_HELP ="homeworkHelp" ;
    public static final String MSG_TYPE_HOMEWORK_FEEDBACK_MESSAGE ="homeworkFeedback" ;
    public static final String MSG_TYPE_HOMEWORK_CALL_MESSAGE ="homeworkRemind" ;
    /**
     * This tag and the next one use snake case, while most tags above use camel case, so they
     * cannot be built by changing case on a shared pattern.
     */
    public static final String MSG_ANSWER_RECEIVE = "answer_receive";
    public static final String PUSH_ACTIVE_INFO = "active_push";

    // 返回
    public static final int RETURN_CODE_GROUP_NAME = 1;

    // 联系人List部分常量
    public static final int SET_ADAPTER = 1;
    /**
     * FRIEND_DATA_UPDATE_TIME and FRIEND_ICON are plain string keys.
     */
    public static final String FRIEND_DATA_UPDATE_TIME = "friend_data_update_time";
    public static final String FRIEND_ICON = "friend_icon";
    /**
     * The value is upper case, and an equals comparison against a role string that is not upper
     * case will not match it.
     */
    public static final String USER_INFO_TYPE_TEACHER = "TEACHER";
    public static final String USER_INFO_ENTITY = "userCenterEntity";

    // 修改群昵称
    public static final String GROUP_NICK_NAME_SETTING = "groupNickNameSetting";

    // 切换群聊默认背景的action
    public static final String ACTION_SELECTED_CHAT_BG = "com.melsarel.green.one.ACTION_SELECTED_CHAT_BG";

    /**
     * The gender codes are 0 for not set, 1 and 2; any other stored value matches none of them.
     */
    public static final int GENDER_NULL = 0;
    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 2;

    // 更新好友昵称
    public static final String ACTION_MODIFY_FRIEND_REMARK = "com.melsarel.green.one.ACTION_MODIFY_FRIEND_REMARK";
    // 好友icon改变
    public static final String ACTION_FRIEND_ICON_CHANGE = "com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE";
    /**
     * Each action string here is matched exactly by an IntentFilter, so sender and receiver have
     * to use the same constant for a broadcast to be delivered.
     */
    public static final String ACTION_UNFRIEND_ICON_CHANGE = "com.melsarel.green.one.ACTION_UNFRIEND_ICON_CHANGE";
    // 更新新朋友页面
    public static final String ACTION_ADD_FRIEND = "com.melsarel.green.one.ACTION_ADD_FRIEND";
    /**
     * The pen connect and disconnect actions are two separate strings, so one receiver needs both
     * in its filter to follow the connection state.
     */
    public static final String ACTION_PEN_CONNECT = "com.melsarel.green.one.ACTION_PEN_CONNECT";
    public static final String ACTION_PEN_DISCONNECT = "com.melsarel.green.one.ACTION_PEN_DISCONNECT";
    // 删除好友
    public static final String ACTION_DELETE_FRIEND = "com.melsarel.green.one.ACTION_DELETE_FRIEND";
    // 更新创建群聊新消息
    public static final String ACTION_ADD_GROUP = "com.melsarel.green.one.ACTION_CREATE_GROUP";
    // 成员退出群聊
    public static final String ACTION_EXIT_GROUP = "com.melsarel.green.one.ACTION_EXIT_GROUP";
    // 删除消息信息
    public static final String ACTION_DELETE_MESSAGE = "com.melsarel.green.one.ACTION_DELETE_MESSAGE";
    //解散群聊或踢人成功
    public static final String ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER = "com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER";
    //接收群禁言消息
    public static final String ACTION_GROUP_SPEAK_STATUS = "com.melsarel.green.one.ACTION_GROUP_SPEAK";
    // goto chat msg page
    public static final String ACTION_REFRESH_MESSAGE_PAGE = "com.melsarel.green.one.ACTION_REFRESH_MESSAGE_PAGE";
    /**
     * This action is a different string from ACTION_REFRESH_MESSAGE_PAGE, so a receiver registered
     * for one of them is not triggered by the other.
     */
    public static final String ACTION_REFRESH_MESSAGE_AFTER_GET_GROUP = "com.melsarel.green.one.ACTION_REFRESH_MESSAGE_AFTER_GET_GROUP";

    /**
     * This action is a plain string constant with no extras defined here; what it carries depends
     * on the code that broadcasts it.
     */
    public static final String ACTION_UPDATE_GROUP_MEMBER_FOR_DB = "com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_FOR_DB";

    /**
     * The integer message codes from here to MSG_TYPE_VALIDATE_GROUP_NEWS fall between 27 and 50
     * and are not unique. For example, 29 is both TEXT_SEND and PARENT_REQUEST_BIND, and 43 is
     * both TEXT_RECEIVE and PAY_SUCCESS, so a check on the raw number matches every name that
     * shares it.
     */
    public static final int MSG_TYPE_IMAGE_RECEIVE = 30;
    public static final int MSG_TYPE_TEXT_SEND = 29;
    public static final int MSG_TYPE_TEXT_RECEIVE = 43;
    public static final int MSG_TYPE_SYSTEM_MSG = 32;
    public static final int MSG_TYPE_TIP = 34;
    public static final int MSG_TYPE_CHILD_ACCEPT_BIND = 35;
    /**
     * The value 29 is the same as MSG_TYPE_TEXT_SEND declared a few lines above.
     */
    public static final int MSG_TYPE_PARENT_REQUEST_BIND = 29;
    public static final int MSG_TYPE_FILE_SEND = 31;
    /**
     * The value 31 is the same as MSG_TYPE_FILE_SEND directly above.
     */
    public static final int MSG_TYPE_VIA_FRIEND_VALIDATE = 31;
    public static final int MSG_TYPE_CARD_PERSON_SEND = 38;
    public static final int MSG_TYPE_APPOINTMENT_RECEIVE = 48;
    public static final int MSG_TYPE_APPOINTMENT_SEND = 47;
    public static final int MSG_TYPE_PARENT_REQUEST_UNBIND = 39;
    /**
     * The value 43 repeats MSG_TYPE_TEXT_RECEIVE, and the next two fields both equal 44.
     */
    public static final int MSG_TYPE_PAY_SUCCESS = 43;
    public static final int MSG_TYPE_RETURN_TIP = 44;
    public static final int MSG_TEACHER_ANSWER = 44;
    public static final int MSG_TYPE_HOMEWORK_CALL_MSG = 33;
    public static final int MSG_TYPE_HOMEWORK_FEEDBACK_MSG = 34;
    public static final int MSG_TYPE_HOMEWORK_HELP_RECEIVE = 45;
    public static final int MSG_TYPE_HOMEWORK_HELP_SEND = 46;
    /**
     * The value 47 is the same as MSG_TYPE_APPOINTMENT_SEND, and 50 appears for both WEIKE_RECEIVE
     * and VLIDATE_APPOINTMENT below.
     */
    public static final int MSG_TYPE_WECHAT_PARENT_MSG = 47;
    public static final int MSG_TYPE_WEIKE_SEND = 49;
    public static final int MSG_TYPE_WEIKE_RECEIVE = 50;
    public static final int MSG_TYPE_VLIDATE_APPOINTMENT = 50;

    // card 模式
    // 接收个人名片消息
    public static final int MSG_TYPE_CARD_PERSON_RECEIVE = 33;
    // 接收群名片消息
    public static final int MSG_TYPE_CARD_GROUP_RECEIVE = 37;
    // 发送群名片消息
    public static final int MSG_TYPE_CARD_GROUP_SEND = 39;

    // 语音消息
    public static final int MSG_TYPE_VOICE_RECEIVE = 42;
    /**
     * The value 32 is the same as MSG_TYPE_SYSTEM_MSG, so the voice send and receive pair, 32 and
     * 42, does not follow the 10-apart pattern of any other pair.
     */
    public static final int MSG_TYPE_VOICE_SEND = 32;

    /**
     * Friend validation news is 28 and group validation news is 27, the lowest numbers in this
     * code space.
     */
    public static final int MSG_TYPE_VALIDATE_FRIEND_NEWS = 28;

    // message page
    // 群成员审核提示【红点】
    public static final int MSG_TYPE_VALIDATE_GROUP_NEWS = 27;
    /**
     * This action string is placed between integer codes but belongs to the broadcast-action
     * strings.
     */
    public static final String ACTION_FINISH_IMCHATACTIVITY = "com.melsarel.green.one.ACTION_FINISH_IMCHATACTIVITY";
    // 文件消息类型
    public static final int MSG_TYPE_FILE_RECEIVE = 41;
    // 图片消息类型
    public static final int MSG_TYPE_IMAGE_SEND = 40;
    // 日子被删除（相当于被踢出日子）
    public static final int MSG_TYPE_DATING_REMOVE = 41;
    /**
     * The dating codes 40, 41 and 42 are the same numbers as IMAGE_SEND, FILE_RECEIVE and
     * VOICE_RECEIVE.
     */
    public static final int MSG_TYPE_DATING_DEL_MEMBER = 40;
    public static final int MSG_TYPE_DATING_QUIT = 42;

    /**
     * Both counts are small fixed values, 4 and 5.
     */
    public static final int NEW_DATING_COUNT = 4;
    public static final int NEW_WEIKE_COUNT = 5;

    // 提示有新朋友时有新消息需更新主界面提示
    public static final String ACTION_UPDATE_NEW_MESSAGE_NUM_TIP = "com.melsarel.green.one.ACTION_UPDATE_NEW_MESSAGE_NUM_TIP";

    /**
     * The new-friend states are declared out of numeric order. By value, 1 is allow, 2 is added, 3
     * is waiting and 4 is agreed.
     */
    public static final int NEW_FRIENDS_AGREE_ADD = 4;
    public static final int NEW_FRIENDS_ALLOW_ADD = 1;
    public static final int NEW_FRIENDS_WAITING_VALIDATE = 3;
    public static final int NEW_FRIENDS_HAVE_ADDED = 2;


    /**
     * 是否开启消息提醒
     */
    public static final int OPEN_MSG_PUSH = 1;
    /**
     * Each of the four switches below uses 1 for on and 0 for off, so a stored flag can be read as
     * "is the value 1".
     */
    public static final int CLOSE_MSG_PUSH = 0;
    /**
     * 是否开启消息置顶
     */
    public static final int OPEN_MSG_TOP = 1;
    /**
     * This pair keeps the 1 for on and 0 for off rule.
     */
    public static final int CLOSE_MSG_TOP = 0;
    /**
     * 是否开启消息免打扰
     */
    public static final int OPEN_MSG_MUTE = 1;
    /**
     * The close constant puts MUTE before MSG in its name, unlike the other close constants, but
     * its value is still 0.
     */
    public static final int CLOSE_MUTE_MSG = 0;
    /**
     * 是否开启消息震动
     */
    public static final int OPEN_MSG_VIBRATE = 1;
    /**
     * The vibrate switch keeps the same 1 and 0 encoding.
     */
    public static final int CLOSE_MSG_VIBRATE = 0;

    /**
     * 特别关注
     */
    public static final int HAVE_SPECIAL_FOCUS = 13;
    /**
     * The special-focus flags are 13 and 14, not 1 and 0, so they cannot be read as a boolean.
     */
    public static final int NOT_SPECIAL_FOCUS = 14;

    /**
     * 新动态User Role
     */
    public static final int USER_ROLE_TEACHER = 1;
    /**
     * The roles are 1 for teacher, 2 for student and 3 for parent; 0 matches no role.
     */
    public static final int USER_ROLE_STUDENT = 2;
    public static final int USER_ROLE_PARENT = 3;

    /**
     * 新动态Message types
     */
    public static final int USER_MESSAGE_UN_COUNT = 1;
    /**
     * The three unread-count kinds are 1 to 3. These numbers are also the role values, but the two
     * groups are unrelated.
     */
    public static final int STU_HOMEWORK_UN_COUNT = 2;
    public static final int TEA_HOMEWORK_UN_COUNT = 3;

    /**
     * 1 代表未绑定
     */
    public static final int PARENT_NOT_BOUND = 1;
    /**
     * This flag reverses the on/off pattern used above: 0 means bound and 1 means not bound.
     */
    public static final int PARENT_HAVE_BOUND = 0;

    /**
     * The single and group chat types are 22 and 23.
     */
    public static final int CHAT_TYPE_SINGLE = 22;

    /**
     * The number 23 here is separate from REQUEST_CODE_FILE_OPEN, which has the same value.
     */
    public static final int CHAT_TYPE_GROUP = 23;

    /**
     * The results 24 to 26 carry on from the chat types 22 and 23. They overlap with the request
     * codes 24 to 26 declared further down.
     */
    public static final int DISSOLVE_GROUP_SUCCESS = 24;
    public static final int DELETE_FRIEND_SUCCESS = 25;
    public static final int EXIT_GROUP_SUCCESS = 26;

    //accessTokenMsgReceiverAction
    public static final String ACTION_ZXK2_RECEIVER = "cn.lanveno.zvke.zxk_action_receiver";
    /**
     * These are preference or extra keys stored as plain strings.
     */
    public static final String LOG_COMMAND = "log_command";
    /**
     * The value is camel case, "firstUseNote", which is not the same string as FIRST_OPEN.
     */
    public static final String FIRST_USE_NOTE = "firstUseNote";

    // 笔记相关
    public static final String NOTEOFFLINEDOT = "noteofflinedot";
    /**
     * These note-related keys are lower-case strings; the pen colour and width keys carry no note
     * prefix.
     */
    public static final String NOTE_PASSWORD = "notepassword";
    public static final String NOTE_PEN_COLOR = "pen_color";
    public static final String NOTE_PEN_WIDTH = "pen_width";

    //程序启动
    public static final String ACTION_START_LOGIN = "com.melsarel.green.one.ACTION_START_LOGIN";
    //绑定身体传感器成功
    public static final String ACTION_BIND_BODY_SUCCESS = "com.melsarel.green.one.ACTION_BIND_BODY_SUCCESS";
    //刷新身体传感器页面
    public static final String ACTION_REFRESH_BODY_LSIT = "com.melsarel.green.one.ACTION_REFRESH_BODY_LSIT";
    //刷新布置作业页面
    public static final String ACTION_REFRESH_ASSIGN_HOMEWORK = "com.melsarel.green.one.ACTION_REQUEST_CODE_ASSIGN_HOMEWORK";
    //绑定身体传感器
    public static final String ACTION_BIND_BODY = "com.melsarel.green.one.ACTION_BIND_BODY";
    /**
     * The value ends in "ACTION_REFRESH_MSG_LSIT", not in the field's own name, and filters match
     * that value.
     */
    public static final String ACTION_REFRESH_MSG_BY_REMARK = "com.melsarel.green.one.ACTION_REFRESH_MSG_LSIT";
    public static final String ACTION_REFRESH_BY_UPDATE_INFOS = "com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS";
    public static final String ACTION_REFRESH_BY_ADD_COMMENT = "com.melsarel.green.one.ACTION_REFRESH_BY_ADD_COMMENT";
    /**
     * This action is a separate string from ACTION_REFRESH_BY_UPDATE_INFOS, even though the first
     * one is a prefix of it; IntentFilter actions are compared whole.
     */
    public static final String ACTION_REFRESH_BY_UPDATE_INFOS_DATASOURCES = "com.melsarel.green.one.ACTION_REFRESH_BY_UPDATE_INFOS_DATASOURCES";
    public static final String ACTION_REUPLOAD = "com.melsarel.green.one.ACTION_REUPLOAD";
    public static final String ACTION_INVITE_FRIEND_JOIN_GROUP = "com.melsarel.green.one.ACTION_INVITE_FRIEND_JOIN_GROUP";
    public static final String ACTION_UPDATE_TOP_STATE = "com.melsarel.green.one.ACTION_UPDATE_TOP_STATE";
    public static final String ACTION_UPDATE_MSG_MUTE_STATE = "com.melsarel.green.one.ACTION_UPDATE_MSG_MUTE_STATE";
    public static final String ACTION_NETWORK_STATE_CHANGE = "com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE";
    public static final String ACTION_CHAT_FORBID_MESSAGE = "com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE";
    public static final String ACTION_UPLAOD_LOG = "com.melsarel.green.one.ACTION_UPLAOD_LOG";
    public static final String ACTION_TOAST_MESSAGE = "com.melsarel.green.one.ACTION_TOAST_MESSAGE";
    public static final String ACTION_UPDATE_USER_ICON = "com.melsarel.green.one.ACTION_UPDATE_USER_ICON";
    public static final String ACTION_UPDATE_USER_INFO = "com.melsarel.green.one.ACTION_UPDATE_USER_INFO";
    public static final String ACTION_UPDATE_NEW_FRIENDS_UI = "com.melsarel.green.one.ACTION_UPDATE_NEW_FRIENDS_UI";
    public static final String ACTION_UPDATE_GROUP_MANAGER = "com.melsarel.green.one.ACTION_UPDATE_GROUP_MANAGER";
    /**
     * The two group actions that follow have inline comments; their values are still matched
     * exactly.
     */
    public static final String ACTION_MODIFY_GROUP_NICKNAME = "com.melsarel.green.one.ACTION_MODIFY_GROUP_NICKNAME";//修改群聊昵称广播
    public static final String ACTION_REFRESH_GROUP_NAME = "com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME";//修改群聊名称广播
    public static final String ACTION_REFRESH_GROUP_FIGURE = "com.melsarel.green.one.ACTION_REFRESH_GROUP_FIGURE";
    public static final String ACTION_REFRESH_GROUP_CHAT_NUMBERS = "com.melsarel.green.one.ACTION_REFRESH_GROUP_CHAT_NUMBERS";
    public static final String ACTION_RECORDED_NO_UPDATELOAD = "com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD";//写字录音录了没有上传
    public static final String ACTION_REFRESH_GROUP_CHAT_AND_VOICE_PIC_MSG = "com.melsarel.green.one.REFRESH_GROUP_CHAT_AND_VOICE_PIC_MSG";//刷新群组聊天列表的广播上面名字和人数的广播
    /**
     * This action does not start with the prefix shared by the other actions here, so a filter
     * built from that prefix will not match it.
     */
    public static final String ACTION_WKID_BROADCAST = "com.lanveno.weike.WKID_BROADCAST";//完成微课添加添加后返回的广播
    public static final String ACTION_OPEN_HOMEWORK_HELP_INOFS = "com.melsarel.green.one.ACTION_OPEN_HOMEWORK_HELP_INOFS";//打开作业求助信息详情页

    /**
     * Opening a local file and updating the group member count are separate broadcast actions.
     */
    public static final String ACTION_OPEN_LOCAL_FILE_FOR_APP = "com.melsarel.green.one.ACTION_OPEN_LOCAL_FILE_FOR_APP";
    public static final String ACTION_UPDATE_GROUP_MEMBER_COUNT = "com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT";//更新群聊人数的广播

    /**
     * The new and refresh dating actions are different strings, so a screen that should react to
     * both has to register both.
     */
    public static final String ACTION_NEW_DATING = "com.melsarel.green.one.ACTION_NEW_DATING";
    public static final String ACTION_REFRESH_DATING = "com.melsarel.green.one.ACTION_REFRESH_DATING";
    public static final String ACTION_NEW_WEIKE = "com.melsarel.green.one.ACTION_NEW_WEIKE";
    public static final String ACTION_REFRESH_EXERCISES = "com.melsarel.green.one.ACTION_REFRESH_EXERCISES";
    public static final String ACTION_FRESH_QUESTION_BANK = "com.melsarel.green.one.ACTION_FRESH_QUESTION_BANK";
    public static final String ACTION_REFRESH_NOTEBOOK_LIST = "com.melsarel.green.one.ACTION_REFRESH_NOTEBOOK_LIST";
    /**
     * The value differs from ACTION_WEBVIEW_RELOAD further down, so the two webview actions do not
     * reach each other's receivers.
     */
    public static final String ACTION_REFRESH_WEBVIEW = "com.melsarel.green.one.ACTION_REFRESH_WEBVIEW";
    public static final String ACTION_START_AT_SOMEBODY = "com.melsarel.green.one.ACTION_START_AT_SOMEBODY";
    public static final String ACTION_ADDED_SPECIAL_MENTION_CHALLENGE = "com.melsarel.green.one.ACTION_ADDED_SPECIAL_MENTION_CHALLENGE";

    // 作业通知
    public static final String ACTION_STU_GET_HOMEWORK_NOTIVE = "com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE";
    /**
     * The value is "ACTION_STU_FINISH_HOMEWORK", without the student suffix in the field name,
     * while the teacher variant keeps its full name.
     */
    public static final String ACTION_STU_FINISH_HOMEWORK_NOTIVE_STUDENT = "com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK";
    public static final String ACTION_STU_FINISH_HOMEWORK_NOTIVE_TEACHER = "com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK_NOTIVE_TEACHER";
    public static final String ACTION_STU_HOMEWORK_CORRECT_DONE = "com.melsarel.green.one.ACTION_STU_HOMEWORK_CORRECT_DONE";

    // 环信默认密码
    public static final String HUANXIN_PSW = "<HUANXIN_PASSWORD>";

    /**
     * The value puts ACTION at the end, unlike the other action strings in this class.
     */
    public static final String ACTION_WEBVIEW_RELOAD = "com.melsarel.green.one.WEBVIEW_RELOAD_ACTION";

    // BroadcastReceiver 默认的Action值
    public static final String ACTION_REGISTER_LISTENER = "com.melsarel.green.one.REGISTER_LISTENER";
    // 移除Receiver对象的Action值
    public static final String ACTION_UNREGISTER_LISTENER = "com.melsarel.green.one.UNREGISTER_LISTENER";

    // 网络请求超时时间(毫秒)
    public static final int NET_REQUEST_TIME_OUT = 60000;

    // 选择本地照片的request_code
    public static final int REQUEST_CODE_GET_LOCAL_PIC = 19;
    /**
     * The crop result is 22 and the photo result is 18, which share numbers with the chat type and
     * search constants.
     */
    public static final int RESULT_CODE_PHOTO_CROP = 22;
    public static final int RESULT_CODE_TAKE_PHOTO = 18;
    // 文件选择requestcode
    public static final int REQUEST_CODE_SELECT_FILE = 20;
    // 文件下载requestcode
    public static final int REQUEST_CODE_DOWN_LOAD_FILE = 21;
    /**
     * File-open is 23. Request codes are compared only against the code returned in
     * onActivityResult, so the overlap with other groups does not matter there.
     */
    public static final int REQUEST_CODE_FILE_OPEN = 23;
    // 收藏表情管理requestcode
    public static final int REQUEST_CODE_FAV_EMOJI_MANAGE_HANDLE = 24;
    // 邀请成员
    public static final int REQUEST_CODE_CHOOSE_GROUP_MEMBER = 25;
    /**
     * 26 is the result code that goes with request code 25. The same number is also
     * EXIT_GROUP_SUCCESS.
     */
    public static final int RETURN_CODE_CHOOSE_GROUP_MEMBER = 26;
    /**
     * Both preference keys below hold the same string, so the friend and user switches read and
     * write one stored entry.
     */
    public static final String PRE_KEY_DANMAKU_SWITCH_FRIEND = "PRE_KEY_DANMAKU_SWITCH";//弹幕
    public static final String PRE_KEY_DANMAKU_SWITCH_USER = "PRE_KEY_DANMAKU_SWITCH";
    //选择地址进入
    public static final int REQUEST_CODE_APPOINTMENT_MAP = 27;
    /**
     * The appointment request codes are 27 to 29, with the map code 27 above.
     */
    public static final int REQUEST_CODE_APPOINTMENT_LAUNCH = 28;
    public static final int REQUEST_CODE_APPOINTMENT_DETAIL = 29;

    // 微课详情
    public static final int REQUEST_CODE_WEIKE_DETAIL = 30;
    // 微课学生
    public static final int REQUEST_CODE_WEIKE_STUDEN = 31;
    /**
     * The student and basket codes are both 32, so results for the two look the same to an
     * onActivityResult that checks only the code.
     */
    public static final int REQUEST_CODE_STUDENT_SPEEDY = 32;
    public static final int REQUEST_CODE_BASKET = 32;
    // 微课答案
    public static final int REQUEST_CODE_WEIKE_STUDEN_HOMEWORK_RESULT = 33;
    /**
     * The highest request code here is 112. All of them stay well below the 16-bit limit Android
     * puts on request codes sent from fragments.
     */
    public static final int REQUEST_CODE_WEIKE_EMPLOY = 99;

    // 首页标签
    public static final int HOME_BODY_TAG = 0;
    /**
     * The home tags repeat values: 0 is both body and message-child, and 1 is both contacts and
     * homework.
     */
    public static final int HOME_MESSAGE_CHILD_TAG = 0;
    public static final int HOME_CONTACTS_TAG = 1;
    public static final int HOME_HOMEWORK_TAG = 1;
    public static final int HOME_WEIKE = 2;
    public static final int HOME_MESSAGE_TAG = 3;
    public static final int HOME_FIND_TAG = 4;
    public static final int HOME_EXPLORE_TAG = 5;

    // 作业请求码
    public static final int REQUEST_CODE_ASSIGN_HOMEWORK = 110;
    /**
     * The homework request codes continue from 110 without a gap. The third name has a double
     * underscore.
     */
    public static final int REQUEST_CODE_ASSIGN_HOMEWORK_GUIDE = 111;
    public static final int REQUEST_CODE__CORRECT_HOMEWORK = 112;

    // 作业科目类型
    public static final int HOMEWORK_TYPE_CHINESE = 1;
    /**
     * The subject types run from 1 to 9, one per subject, in declaration order.
     */
    public static final int HOMEWORK_TYPE_MATH = 2;
    public static final int HOMEWORK_TYPE_ENGLISH = 3;
    public static final int HOMEWORK_TYPE_POLITY = 4;
    public static final int HOMEWORK_TYPE_GEOGRYPHY = 5;
    public static final int HOMEWORK_TYPE_HISTORY = 6;
    public static final int HOMEWORK_TYPE_BIOLOGY = 7;
    public static final int HOMEWORK_TYPE_PHYSICS = 8;
    public static final int HOMEWORK_TYPE_CHEMISTRY = 9;

    /**
     * The homework status values that follow are strings, not ints, so they must be compared with
     * equals; no status "2" is defined.
     */
    public static final String PRE_KEY_PHOTO_WALL_HAS_SET = "PRE_KEY_PHOTO_WALL_HAS_SET";
    public static final String STU_HOMEWORK_FINISH_MARKED = "1";
    public static final String STU_HOMEWORK_FINISH_NOT_MARKED = "3";
    public static final String STU_HOMEWORK_NOT_FINISH_NOT_MARKED = "4";
    // 新群名称
    public static final String EXTRA_NAME_GROUP_NAME = "new_group_name";

    // hasPenCache,本地笔迹存储记录
    public static final String HASPENCACHE = "haspencache";

    // 一天的秒数
   public static final long ONE_DAY_TOTAL_SECONDS = 24 * 60 * 60;
    /**
     * NO_DATA is -1, which lies outside every non-negative code group in this class.
     */
    public static final String PRE_KEY_SAVE_COMMENT_COUNT = "PRE_KEY_SAVE_COMMENT_COUNT";
    public static final int NO_DATA = -1;

    // 宝贝消息类型
    public static final int BABY_MSG_TYPE_LOCATION = 1;
    /**
     * The baby message types run from 1 to 4.
     */
    public static final int BABY_MSG_TYPE_HOMEWORK = 2;
    public static final int BABY_MSG_TYPE_SCORE = 3;
    public static final int BABY_MSG_TYPE_PHONE = 4;

    // 扫码绑定
    public static final String BIND_QR_OTHER = "1";
    /**
     * The QR bind types are the strings "1" and "2", while the title and type keys are camel-case
     * extra names.
     */
    public static final String BIND_QR_BODY = "2";
    public static final String BIND_QR_TITLE = "bindByQrTitle";
    public static final String BIND_QR_TYPE = "bindByQrType";

    // 评价结果
    public static final int EVALUATION_SUCCESS = 2;
    /**
     * The evaluation results are 2 to 4. The 4 is the same number as ON_LOAD_MORE_SUCCESS.
     */
    public static final int EVALUATION_FAIL = 3;
    public static final int EVALUATION_SUCCESS_TIP = 4;

    // 加载更多/刷新结果
    public static final int ON_LOAD_MORE_SUCCESS = 4;
    /**
     * The load and refresh outcomes run from 4 to 9, with success, finish and fail in each half.
     * The 5 and 6 are also the two WK_UNRELATE results.
     */
    public static final int ON_LOAD_MORE_FINISH = 5;
    public static final int ON_LOAD_MORE_FAIL = 6;
    public static final int ON_REFRESH_SUCCESS = 7;
    public static final int ON_REFRESH_FINISH = 8;
    public static final int ON_REFRESH_FAIL = 9;

    // 微课解除关联结果
    public static final int WK_UNRELATE_SUCCESS = 5;
    /**
     * The unlink results 5 and 6 are the same numbers as ON_LOAD_MORE_FINISH and
     * ON_LOAD_MORE_FAIL, so code that handles both groups cannot tell them apart by number alone.
     */
    public static final int WK_UNRELATE_FAIL = 6;
}
