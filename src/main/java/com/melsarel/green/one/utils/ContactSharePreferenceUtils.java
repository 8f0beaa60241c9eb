/*
 * Stores and reads app settings and per-user or per-group values through SharedPreferenceUtil,
 * each under a fixed key string declared here. Every setter writes one value and its matching
 * getter reads the same key back, returning a fixed default when nothing has been stored yet. Some
 * keys get an int id appended, so one prefix holds a separate value for each user or group. The
 * class keeps no state of its own; the shared preference store is the only thing the methods have
 * in common.
 */
package com.melsarel.green.one.utils;

import android.content.Context;

import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

public class ContactSharePreferenceUtils {
	/**
	 * The three time keys hold long values; each matching getter returns 0 until a value has been
	 * written.
	 */
	private static final String SERVICE_TIME = "serviceTime";
	private static final String GET_SERVICE_TIMEMILLIS = "getServiceTimeMillis";
	private static final String PRE_TIME_TICK_TIMEMILLIS = "preTimetickTimemillis";

	/**
	 * Holds one string; getChatConfigEntity returns "" when nothing is stored.
	 */
	private static final String CHAT_CONFIG_ENTITY = "ChatConfigEntity";
	private static final String SERVER_VERSION = "server_version";
	private static final String IS_LOGIN = "is_login";
	private static final String IS_FIRST_LOGIN = "is_first_login";
	private static final String ACCESS_CODE = "access_code";
	private static final String LOGIN_FROM_ZXK_CLASS = "login_from_zxk_calss";
	private static final String CPINFO = "cpinfo";
	/**
	 * Public, unlike the other keys, so other classes can refer to the same key name.
	 */
	public static final String FROM_DESK = "from_desk";

	/**
	 * These three are prefixes: the user id is appended with no separator, so user 12 gets the key
	 * "EXERCISE_SOURCE_ID12", and each user has their own value.
	 */
	private static final String EXERCISE_SOURCE_ID = "EXERCISE_SOURCE_ID";
	private static final String QUESTION_SOURCE_ID = "QUESTION_SOURCE_ID";
	private static final String KNOWLEDGE_SOURCE_ID = "KNOWLEDGE_SOURCE_ID";
	private static final String CHAT_FORBID = "chat_forbid";

	private static final String SETCHECKUPDATETIMES = "setCheckUpdateTimes";

	public static void setServiceTime(Context context, long sensitiveDate) {
		SharedPreferenceUtil.setLongValue(context, SERVICE_TIME, sensitiveDate);
	}

	public static long getServiceTime(Context context) {
		return SharedPreferenceUtil.getLong(context, SERVICE_TIME, 0);
	}

	public static void setGetServiceTimeMillis(Context context,
			long sensitiveDate) {
		SharedPreferenceUtil.setLongValue(context, GET_SERVICE_TIMEMILLIS,
				sensitiveDate);
	}

	public static long getGetServiceTimeMillis(Context context) {
		return SharedPreferenceUtil.getLong(context, GET_SERVICE_TIMEMILLIS, 0);
	}

	public static void setPreTimetickTimemillis(Context context,
			long sensitiveDate) {
		SharedPreferenceUtil.setLongValue(context, PRE_TIME_TICK_TIMEMILLIS,
				sensitiveDate);
	}

	public static long getPreTimetickTimemillis(Context context) {
		return SharedPreferenceUtil.getLong(context, PRE_TIME_TICK_TIMEMILLIS,
				0);
	}

	public static void setChatConfigEntity(Context context, String content) {
		SharedPreferenceUtil.setStringValue(context, CHAT_CONFIG_ENTITY,
				content);
	}

	public static String getChatConfigEntity(Context context) {
		return SharedPreferenceUtil
				.getString(context, CHAT_CONFIG_ENTITY, "");
	}

	/**
	 * The flag is kept as a boolean under the SERVER_VERSION key; getHasNewVersion returns false
	 * until it is set.
	 */
	public static void setHasNewVersion(Context context, boolean value) {
		SharedPreferenceUtil.setBooleanValue(context, SERVER_VERSION, value);

	}

	public static boolean getHasNewVersion(Context context) {
		return SharedPreferenceUtil.getBoolean(context, SERVER_VERSION, false);
	}

	public static boolean getIsLogin(Context context) {
		return SharedPreferenceUtil.getBoolean(context, IS_LOGIN, false);
	}

	public static void setIsLogin(Context context, boolean value) {
		SharedPreferenceUtil.setBooleanValue(context, IS_LOGIN, value);
	}

	/**
	 * Prefix for per-group keys: group 5 is stored under "group_speak_status5".
	 */
	private static final String GROUP_SPEAK_STATUS = "group_speak_status";

	/**
	 * 群聊禁言状态
	 * 
	 * @param context
	 * @param groupId
	 * @param value
	 */
	public static void setGroupSpeakStatus(Context context, int groupId,
			boolean value) {
		SharedPreferenceUtil.setBooleanValue(context, GROUP_SPEAK_STATUS
				+ groupId, value);
	}

	/**
	 * 群聊禁言状态
	 * 
	 * @param context
	 * @param groupId
	 */
	public static boolean getGroupSpeakStatus(Context context, int groupId) {
		// Defaults to true for any group that has never been written.
		return SharedPreferenceUtil.getBoolean(context, GROUP_SPEAK_STATUS
				+ groupId, true);
	}

	public static void setIsFirstLogin(Context context, boolean isFirst) {
		SharedPreferenceUtil.setBooleanValue(context, IS_FIRST_LOGIN, isFirst);
	}

	public static boolean getIsFirstLogin(Context context) {
		// Defaults to true, so a fresh install reads as a first login until setIsFirstLogin(false)
		// is called.
		return SharedPreferenceUtil.getBoolean(context, IS_FIRST_LOGIN, true);
	}

	public static boolean getLoginFromZxkClass(Context context) {
		return SharedPreferenceUtil.getBoolean(context, LOGIN_FROM_ZXK_CLASS,
				false);
	}

	public static void setLoginFromZxkClass(Context context, boolean value) {
		SharedPreferenceUtil.setBooleanValue(context, LOGIN_FROM_ZXK_CLASS,
				value);
	}

	/**
	 * The user id is appended to CPINFO, so each user has a separate string; "" means nothing is
	 * stored for that user.
	 */
	public static String getCpInfo(Context context, int userId) {
		return SharedPreferenceUtil.getString(context, CPINFO + userId, "");
	}

	public static void setCpInfo(Context context, int userId, String cpInfo) {
		SharedPreferenceUtil.setStringValue(context, CPINFO + userId,
				cpInfo);
	}

	public static Integer getExerciseSourceId(Context context, int userId) {
		// -1 is returned when no id has been stored for this user.
		return SharedPreferenceUtil.getInt(context, EXERCISE_SOURCE_ID + userId, -1);
	}

	public static void setExerciseSourceId(Context context, int userId, int cpInfo) {
		SharedPreferenceUtil.setIntValue(context, EXERCISE_SOURCE_ID + userId, cpInfo);
	}


	public static int getQuestionSourceId(Context context, int userId) {
		return SharedPreferenceUtil.getInt(context, QUESTION_SOURCE_ID + userId, -1);
	}

	public static void setQuestionSourceId(Context context, int userId, int cpInfo) {
		SharedPreferenceUtil.setIntValue(context, QUESTION_SOURCE_ID + userId, cpInfo);
	}


	public static int getKnowledgeSourceId(Context context, int userId) {
		return SharedPreferenceUtil.getInt(context, KNOWLEDGE_SOURCE_ID + userId, -1);
	}

	public static void setKnowledgeSourceId(Context context, int userId, int cpInfo) {
		SharedPreferenceUtil.setIntValue(context, KNOWLEDGE_SOURCE_ID + userId, cpInfo);
	}


	public static void setChatForbid(Context context, boolean cpInfo) {
		SharedPreferenceUtil.setBooleanValue(context, CHAT_FORBID, cpInfo);
	}

	public static boolean getChatForbid(Context context) {
		return SharedPreferenceUtil.getBoolean(context, CHAT_FORBID, false);
	}

	/**
	 * The int passed as type is stored under SETCHECKUPDATETIMES; getCheckUpdateTimes returns 0
	 * until it is set.
	 */
	public static void setCheckUpdateTimes(Context context, int type) {
		SharedPreferenceUtil.setIntValue(context, SETCHECKUPDATETIMES, type);
	}

	public static int getCheckUpdateTimes(Context context) {
		return SharedPreferenceUtil.getInt(context, SETCHECKUPDATETIMES, 0);
	}

	public static void setFromDesk(Context context, boolean isfromdesk) {
		SharedPreferenceUtil.setBooleanValue(context, FROM_DESK, isfromdesk);
	}

	public static boolean getFromDesk(Context context) {
		// Defaults to true when the flag has never been written.
		return SharedPreferenceUtil.getBoolean(context, FROM_DESK, true);
	}

}
