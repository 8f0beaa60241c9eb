/*
 * Reads and writes the signed-in user's profile, login flags, counters and load timestamps as
 * key-value pairs through SharedPreferenceUtil, one getter and setter per key. A getter returns a
 * default when its key was never written: an empty string for text, 0 for numbers and times, false
 * for most flags, and true for the first-run and first-login flags, so a fresh install counts as
 * first use. The key strings, not the method names, decide where each value lives, so changing a
 * string leaves values already saved under the old key unread.
 */
package com.melsarel.answer.questions.utils;

import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import android.content.Context;

/**
 * @Description: 用户相关信息的本地存取
 */
public class AnswerSharePrefrenceUtils{

    /**
     * The public keys can be used by other classes to reach the same stored entries.
     */
    public static final String TOKEN = "token";
    public static final String USER_NAME = "user_name";
    public static final String FULL_NAME = "full_name";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_ID = "user_id";
    public static final String ICON_URL = "icon_url";
    private static final String CLASS_NAME = "class_name";
    public static final String GRADE_NAME = "grade_name";
    private static final String AVAILABLE_POINT = "available_point";
    private static final String GET_NUM_COUNT = "get_num_count";
    private static final String SERVER_VERSION = "server_version";
    private static final String ANSWER_SERVICE_TIME = "answer_server_time";
    private static final String LAST_LOAD_TEACHER_HISTORY_TIME = "last_load_teacher_history_time";
    private static final String LAST_LOAD_NETWORK_HISTORY_TIME = "last_load_network_history_time";
    private static final String IS_FIRST_LOGIN = "is_first_login";
    private static final String IS_LOGIN = "is_login";
    /**
     * Values are stored under this exact string; changing its spelling would leave entries already
     * saved under it unread.
     */
    private static final String LOGIN_FROM_ZXK_CLASS = "login_from_zxk_calss";
    private static final String CPINFO = "cpinfo";
    public static final String IS_FirstRun = "isFirstIn";

    public static void setUserName(Context context, String userName) {
        SharedPreferenceUtil.setStringValue(context, USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        return SharedPreferenceUtil.getString(context, USER_NAME, "");
    }

    public static void setFullName(Context context, String fullName) {
        SharedPreferenceUtil.setStringValue(context, FULL_NAME, fullName);
    }

    public static String getFullName(Context context) {
        return SharedPreferenceUtil.getString(context, FULL_NAME, "");
    }

    public static void setUserId(Context context, int userId) {
        // Stored as an int, so the id must fit in 32 bits.
        SharedPreferenceUtil.setIntValue(context, USER_ID, userId);
    }

    public static int getUserId(Context context) {
        // Returns 0 when no user id has been saved.
        return SharedPreferenceUtil.getInt(context, USER_ID, 0);
    }

    public static void setNickName(Context context, String nickName) {
        SharedPreferenceUtil.setStringValue(context, NICK_NAME, nickName);
    }

    public static String getNickName(Context context) {
        return SharedPreferenceUtil.getString(context, NICK_NAME, "");
    }

    public static void setToken(Context context, String token) {
        SharedPreferenceUtil.setStringValue(context, TOKEN, token);
    }

    public static String getToken(Context context) {
        // An empty string comes back when no token has been saved.
        return SharedPreferenceUtil.getString(context, TOKEN, "");
    }

    //保存头像地址
    public static void setIconUrl(Context context, String iconUrl) {
        SharedPreferenceUtil.setStringValue(context, ICON_URL, iconUrl);
    }

    public static String getIconUrl(Context context) {
        return SharedPreferenceUtil.getString(context, ICON_URL, "");
    }

    public static String getGradeName(Context context) {
        return SharedPreferenceUtil.getString(context, GRADE_NAME, "");
    }

    public static void setGradeName(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, GRADE_NAME, value);
    }

    public static String getClassName(Context context) {
        return SharedPreferenceUtil.getString(context, CLASS_NAME, "");
    }

    public static void setClassName(Context context, String value) {
        SharedPreferenceUtil.setStringValue(context, CLASS_NAME, value);
    }

    public static long getLastLoadTeacherHistoryTime(Context context) {
        // Returns 0 until a time has been stored.
        return SharedPreferenceUtil.getLong(context, LAST_LOAD_TEACHER_HISTORY_TIME, 0);
    }

    public static void setLastLoadTeacherHistoryTime(Context context, long time) {
        SharedPreferenceUtil.setLongValue(context, LAST_LOAD_TEACHER_HISTORY_TIME, time);
    }

    public static long getLastLoadNetWorkHistoryTime(Context context) {
        return SharedPreferenceUtil.getLong(context, LAST_LOAD_NETWORK_HISTORY_TIME, 0);
    }

    public static void setLastLoadNetworkHistoryTime(Context context, long time) {
        SharedPreferenceUtil.setLongValue(context, LAST_LOAD_NETWORK_HISTORY_TIME, time);
    }

    public static void setServiceTime(Context ctx, long currentTimeMillis) {
        // Stores the long exactly as passed, with no conversion.
        SharedPreferenceUtil.setLongValue(ctx, ANSWER_SERVICE_TIME,currentTimeMillis);
    }

    public static long getServiceTime(Context ctx) {
        long i = SharedPreferenceUtil.getLong(ctx, ANSWER_SERVICE_TIME, 0L);
        return i;
    }

    public static String getAvablePoint(Context context) {
        // Points are kept as a string, not a number, and come back as an empty string when never
        // set.
        return SharedPreferenceUtil.getString(context, AVAILABLE_POINT, "");
    }

    public static void setAvablePoint(Context context, String point) {
        SharedPreferenceUtil.setStringValue(context, AVAILABLE_POINT, point);
    }

    public static void setNumCount(Context context, int value) {
        SharedPreferenceUtil.setIntValue(context, GET_NUM_COUNT, value);
    }

    public static int getNumCount(Context context) {
        // Returns 0 when no count has been saved.
        return SharedPreferenceUtil.getInt(context, GET_NUM_COUNT, 0);
    }

    /**
     * 设置是否第一次运行
     *
     * @param context
     * @param isfirtrun
     */
    public static void setIsFirstRun(Context context, boolean isfirtrun) {
        SharedPreferenceUtil.setBooleanValue(context, IS_FirstRun, isfirtrun);
    }

    /**
     * 获取是否第一次运行
     */
    public static boolean getIsFirstRun(Context context) {
        // Defaults to true, so the first read after install reports a first run until
        // setIsFirstRun is called with false.
        return SharedPreferenceUtil.getBoolean(context, IS_FirstRun, true);
    }

    /**
     * 是否有新版本
     *
     * @param context
     * @param version
     */
    public static void setHasNewVersion(Context context, boolean version) {
        // Despite the server_version key, only a flag for whether a newer version exists is kept,
        // not a version number.
        SharedPreferenceUtil.setBooleanValue(context, SERVER_VERSION, version);
    }

    public static boolean getHasNewVersion(Context context) {
        return SharedPreferenceUtil.getBoolean(context, SERVER_VERSION, false);
    }

    public static boolean getIsLogin(Context context) {
        return SharedPreferenceUtil.getBoolean(context, IS_LOGIN, false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        SharedPreferenceUtil.setBooleanValue(context, IS_LOGIN, isLogin);
    }

    public static void setIsFirstLogin(Context context, boolean isFirst) {
        SharedPreferenceUtil.setBooleanValue(context, IS_FIRST_LOGIN, isFirst);
    }

    public static boolean getIsFirstLogin(Context context) {
        // Also defaults to true when never set.
        return SharedPreferenceUtil.getBoolean(context, IS_FIRST_LOGIN, true);
    }

    public static boolean getLoginFromZxkClass(Context context) {
        return SharedPreferenceUtil.getBoolean(context, LOGIN_FROM_ZXK_CLASS, false);
    }

    public static void setLoginFromZxkClass(Context context, boolean isLoginFromZxk) {
        SharedPreferenceUtil.setBooleanValue(context, LOGIN_FROM_ZXK_CLASS, isLoginFromZxk);
    }

    public static void setCpInfo(Context context, int user_id, String cpinfo) {
        // Each user id gets its own key by appending it to the prefix, so user 42 is stored under
        // cpinfo42 and several accounts on one device keep separate values.
        SharedPreferenceUtil.setStringValue(context, CPINFO + user_id, cpinfo);
    }

    public static String getCpInfo(Context context, int user_id) {
        // Builds the same per-user key; a user with nothing saved gets an empty string.
        return SharedPreferenceUtil.getString(context, CPINFO + user_id, "");
    }
}
