/*
 * Gathers shared constants: bundle and message field keys, activity request codes, group action
 * names and states, switch flags, leave states, user types, function jump types and answer types.
 * Every member is a static final compile-time constant, so Java copies the value into each class
 * that uses it, and those classes must be recompiled after any change. Values repeat across
 * groups: "N" is both GROUP_STATUS_NORMAL and SYS_CONFIG_FLAG_CLOSE, and "F" is both
 * GROUP_STATUS_SILENT and USER_SEX_FEMALE. A value only has meaning together with the field it
 * came from.
 */
package com.obvifen.lib.util;

/**
 * The class has no instance state; it exists only to hold these constants. LEAVE_TEACH_START and
 * LEAVE_STU_START hold fully qualified class names as plain strings, so renaming or moving those
 * classes leaves these strings unchanged and the compiler will not flag them.
 */
public class LibKeys {
    /** Activity向Activity传递数据时的BUNDLE */
    public static final String BUNDLE = "bundle";

	/**环信群组消息的 tag*/
	public static final String HUAN_XIN_CMD_GROUP = "GROUP_RF_ALL";

    /** **********透传消息(统计，用户信息上报)********** */
    /** 文件路径参数 */
    public static final String FILEPATH = "filepath";

    /** 设定向上=0 */
    public static final int UP_DIRECTION = 0;

    /** 设定向下=1 */
    public static final int DOWN_DIRECTION = 1;

    /** 透传消息的类型参数字段 */
    public static final String MESSAGE_TYPE = "type";
    
    /** 透传消息的子类型参数字段 */
    public static final String MESSAGE_SUB_TYPE = "subType";

    /** 设定角标值索引 */
    public static final int INDEX_SET_BE_TOP = 0;
    /**
     * INDEX_SET_BE_TOP, INDEX_SET_BLOCK and INDEX_SET_BANNED run 0, 1, 2 as one index set.
     * INDEX_FROM_SIDEBAR and INDEX_FROM_DETAIL reuse 0 and 1, so the two groups must never be
     * compared with each other.
     */
    public static final int INDEX_SET_BLOCK = 1;
    /**
     * Adding a new entry to this index set means taking the next value, 3, so the existing
     * positions keep their meaning.
     */
    public static final int INDEX_SET_BANNED = 2;
    /** 群组列表调用put */
    public static final int INDEX_FROM_SIDEBAR = 0;
    /** 群组设置调用获取 */
    public static final int INDEX_FROM_DETAIL = 1;

    /** 拍照值 */
    public static final int REQUEST_CODE_CAMERA = 0;

    /** 文件值 */
    public static final int REQUEST_CODE_LOCAL = 1;

    /** 涂鸦 */
    public static final int REQUEST_CODE_PEN = 2;

    /** 删除 */
    public static final int REQUEST_CODE_DELETE = 3;

    /** 地图 */
    public static final int REQUEST_CODE_MAP = 4;

    /** 大图 */
    public static final int REQUEST_CODE_BIG_IMAGE = 5;
    
    /** 机器人涂鸦 */
    public static final int REQUEST_CODE_ROBOT_PEN = 6;

    /** 图片裁剪 */
    public static final int REQUEST_CODE_IMAGE_CLIP = 69;

    /** 用于绑定手机时，手机号是否存在标识*/
    public static final int USER_MYSELF = 1;

    /**
     * Has no doc comment; its value 1 is shared with USER_MYSELF, REQUEST_CODE_LOCAL,
     * DOWN_DIRECTION and LEAVE_STATUS_WAITAUDIT, so it must only be tested where this specific key
     * is expected.
     */
    public static final int LEAVE_UNLOCK_SCREEN = 1;

    /** 群组动作删除成员 */
    public static final String ACTION_GROUP_KICK_MEMBER = "im.group.rmMem";

    /** 群组动作增加成员 */
    public static final String ACTION_GROUP_ADD_MEMBER = "im.group.addMem";

    /** 群组动作 刷新群组信息 ,修改群组名称*/
    public static final String ACTION_GROUP_REFRESH_INFO = "im.group.modify";
    
    /** 群组动作退出 群员操作 */
    public static final String ACTION_GROUP_EXIT = "im.group.exit";

    /** 群组动作解散， 群主操作*/
    public static final String ACTION_GROUP_DESTROY = "im.group.destroy";
    
    /** 群组动作，被踢出群组， 群员收到 */
    public static final String ACTION_GROUP_BEEN_DEL = "im.been.deleted";
    
    /** 群组动作，被移除群组， 群员收到 */
    public static final String ACTION_GROUP_BEEN_EXIT = "im.been.exit";
    
    /** 群组动作禁止发言 */
    public static final String ACTION_GROUP_FORBID = "im.group.forbid";

    /** 账号删除，（TAP特权） */
    public static final String ACTION_ACCOUNT_DEL = "user.identifier.deleted";
    
    /**
     * 请求上传错误日志
     */
    public static final String ACTION_LOG_PULL = "im.log.pull";
    
    /** 群组状态，群组正常*/
    public static final String GROUP_STATUS_NORMAL = "N";
    /** 群组状态，群组暂停*/
    public static final String GROUP_STATUS_HOLDING = "W";
    /** 群组状态，群组禁言*/
    public static final String GROUP_STATUS_SILENT = "F";
    /** 群组状态，群组删除*/
    public static final String GROUP_STATUS_DEL = "D";

    /** 群组类别，全部*/
    public static final String GROUP_TYPE_ALL = "ALL";
    /** 群组类别，班级*/
    public static final String GROUP_TYPE_CLASS = "CLASS";
    /** 群组类别，常用*/
    public static final String GROUP_TYPE_COMMON = "COMMON";
    /** 群组类别，部门*/
    public static final String GROUP_TYPE_DEPTMENT = "DEPTMENT";
    /** 群组类别，校级*/
    public static final String GROUP_TYPE_SCHOOL = "SCHOOL";
    
    /** 微信APP ID*/
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    
    /** 开关标志 开启*/
    public static final String SYS_CONFIG_FLAG_OPEN = "Y";
    /** 开关标志 关闭*/
    public static final String SYS_CONFIG_FLAG_CLOSE = "N";
    
    /** 系统业务信息开关，开*/
    public static final String BUSINESS_INFO_FLAG_OPEN = "Y";
    /** 开关标志 关闭*/
    public static final String BUSINESS_INFO_FLAG_CLOSE = "N";
    
    /** 用户基本信息，男*/
    public static final String USER_SEX_MALE = "M";
    /** 用户基本信息，女*/
    public static final String USER_SEX_FEMALE = "F";
    
    /** 请假状态（全部）*/
    public static final int LEAVE_STATUS_ALL = 0;
    /** 请假状态，等待审核*/
    public static final int LEAVE_STATUS_WAITAUDIT = 1;
    /** 请假状态，已结束*/
    public static final int LEAVE_STATUS_OVER = 2;
    /** 请假状态，无*/
    public static final int LEAVE_NO_OPER = 0;
    
    /** 老师和家长享有的请假状态*/
    /** 请假状态，等待审核*/
    public static final String LEAVE_STATUS_AUDIT = "00B";
    /** 请假状态，撤回*/
    public static final String LEAVE_STATUS_WITHDRAW = "00X";
    /** 请假状态，通过*/
    public static final String LEAVE_STATUS_PASS = "00A";
    /** 请假状态，未通过*/
    public static final String LEAVE_STATUS_REFUSE = "00R";
    
    /** 老师请假开始界面*/
    public static final String LEAVE_TEACH_START = "com.melsarel.green.one.leave.LeaveTeachActivity";
    /** 学生请假开始界面*/
    public static final String LEAVE_STU_START = "com.melsarel.green.one.leave.LeaveStuActivity";
    
    /** 请假类型，包含外出*/
    public static final int LEAVE_TYPE_B = 0;
    /** 请假类型，不含外出*/
    public static final int LEAVE_TYPE_S = 1;
    
	/** cms参数，老师请假业务key*/
	public static final String LEAVE_TEACH_SUBTYPE = "qjgl";
	/** cms参数，学生请假业务key*/
	public static final String LEAVE_STU_SUBTYPE = "wdjt";
    
    /** 老师账号类型 */
    public static final String USER_TYPE_TEACHER = "TEACHER";
    /** 学生账号类型 */
    public static final String USER_TYPE_STUDENT = "STUDENT";

    /** 教育功能入口跳转方式，应用内跳转*/
    public static final String TEACH_FUNC_TYPE_SELF = "SELF";
    /** 教育功能入口跳转方式，外网地址跳转*/
    public static final String TEACH_FUNC_TYPE_URL = "URL";
    /** 教育功能入口跳转方式，应用内网址*/
    public static final String TEACH_FUNC_TYPE_WEB_INNER = "IB_CUSTOM";
    /** 教育功能入口跳转方式，外部系统内网址(url带参数token)*/
    public static final String TEACH_FUNC_TYPE_WEB_OUTER = "OB";
    /** 教育功能入口跳转方式，APK三方应用(包名)*/
    public static final String TEACH_FUNC_TYPE_APK = "APK";
    /** 教育功能入口跳转方式，为空*/
    public static final String TEACH_FUNC_TYPE_NULL = "";

    /** 作业答案类型，文本*/
    public static final String DISC_ANSWER_TYPE_TEXT = "TXT";
    /** 作业答案类型，图片*/
    public static final String DISC_ANSWER_TYPE_IMAGE = "IMG";
    /** 作业答案类型，综合*/
    public static final String DISC_ANSWER_TYPE_MIX = "MIX";
}
