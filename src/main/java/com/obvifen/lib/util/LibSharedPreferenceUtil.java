/*
 * Stores and reads the app's per-device settings and session data as named values through
 * SharedPreferenceUtil, with one static setter and getter pair per key. Each getter passes its own
 * default for a missing key: mostly an empty string, false or 0L, but true for three flags and "Y"
 * for the two notify settings. Answer objects go through setObject/getObject and have remove
 * methods. The one part with logic is the at-me list: a comma-joined string of ease ids stored
 * under a key built from the current user id, so setUserId must run before those methods to reach
 * the right user's list.
 */
package com.obvifen.lib.util;

import android.content.Context;

import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.commons.StringUtil;

/**
 * SharedPreference帮助类
 */
public class LibSharedPreferenceUtil
{
    /**
     * Each constant below is the stored key name, not a value. Renaming a string makes values
     * already saved under the old name unreachable, and the getter then returns its default.
     */
    private static final String ENCRYPT_PWD = "encrypt_pwd";

    private static final String PWD = "pwd";

    private static final String FIRST_START = "first_start";

    private static final String SERVER_CRYPT_KEY = "server_crypt_key";

    private static final String SERVER_TOKEN = "server_token";

    private static final String AC_TOKEN = "account_center_token";

    private static final String USERNAME = "username";

    /**
     * The login time is kept as a long through setLongValue and getLong, not as a string like most
     * keys here.
     */
    private static final String LOGIN_TIME = "login_time";

    private static final String USER_ID = "user_id";

    private static final String EASE_ID = "ease_id";

    private static final String CLASS_ID = "class_id";

    private static final String SCHOOL_ID = "school_id";

    private static final String USER_TYPE = "user_type";

    // 标识当前用户是否已经登录；
    private static final String USER_LOGGED_ON = "user_logged_on";

    /**
     * 环信是否登录标识
     * */
    private static final String HX_LOGGED_ON = "hx_logged_on";

    private static final String AVATAR = "avatar";

    private static final String NICK_NAME = "nick_name";

    private static final String SCHOOL = "school";

    // 标识拨打电话是否是免提拨打
    private static final String SPEAKER_OPENED = "speaker_opened";

    private static final String SERVER_VERSION = "server_version";

    private static final String SERVER_VERSION_NAME = "server_version_name";

    private static final String SERVER_VERSION_DESP = "server_version_desp";

    private static final String SERVER_VERSION_URL = "server_version_url";

    private static final String SERVER_VERSION_UPDATE_FORCE = "version_update_force";

    private static final String HAS_NEW_MSG = "has_new _msg";

    private static final String NOTIFY_SOUND = "notify_sound";

    private static final String NOTIFY_MSG = "notify_msg";

    private static final String NEED_TO_REFRESH_LIST = "need_refresh_list";

    private static final String CTR_CLASS_LIST = "ctr_class_list";

    private static final String TEA_CLASS_LIST = "tea_class_list";

    private static final String LOCATION_RIGHT = "locationRight";

    private static final String LOCKED_SCREEN_RIGHT = "lockedScreenRight";

    private static final String USER_ACCOUNT = "user_account";

    private static final String QB_SDK_INSTALL_FINISH = "qb_sdk_install_finish";

    private static final String WISDOM_RES_FILE_URL = "res_file_url";

    private static final String WISDOM_RES_WEB_URL = "res_web_url";

    private static final String WISDOM_TOKEN = "wisdom_token";

    private static final String WISDOM_CONFIG_URL = "wisdom_config_url";

    private static final String WISDOM_TEA_ID = "wisdom_tea_id";

    private static final String WISDOM_CHAT_TO = "wisdom_chat_to";

    private static final String WISDOM_LAST_MSG_SEND_TIME = "wisdom_last_msg_send_time";

    /**
     * These three keys hold whole objects through setObject and getObject rather than strings, and
     * each has its own remove method.
     */
    private static final String WISDOM_EXAM_LOCAL_ANSWER = "wisdom_exam_local_answer";
    private static final String WISDOM_QUESTION_LOCAL_ANSWER = "wisdom_question_local_answer";
    private static final String WISDOM_DISCUSS_LOCAL_ANSWER = "wisdom_discuss_local_answer";

    private static final String WISDOM_DISCUSS_SEND_JSON = "wisdom_discuss_send_json";

    private static final String WISDON_DISCUSS_INIT = "wisdom_discuss_init";

    /**
     * The stored name is "discuss_phone_submit_answer", which does not start with "wisdom" like
     * its neighbours. Data written under this key is only found with this exact string.
     */
    private static final String WIDSOM_DISCUSS_PHONE_SUBMIT_ANSWER = "discuss_phone_submit_answer";

    public static void setNickName(Context context, String name)
    {
        // Setters pass the value straight through with no check, and a later call overwrites the
        // earlier value.
        SharedPreferenceUtil.setStringValue(context, NICK_NAME, name);
    }

    public static String getNickName(Context context)
    {
        // A missing key reads as "", so callers cannot tell a name that was never set from one set
        // to an empty string.
        return SharedPreferenceUtil.getString(context, NICK_NAME, "");
    }

    public static void setEncryptPwd(Context context, String encryptPwd)
    {
        SharedPreferenceUtil.setStringValue(context, ENCRYPT_PWD, encryptPwd);
    }

    public static String getEncryptPwd(Context context)
    {
        return SharedPreferenceUtil.getString(context, ENCRYPT_PWD, "");
    }

    public static void setFirstStart(Context context, boolean bool)
    {
        // Callers pass false once the first-start work is done. Until then the getter reports
        // true.
        SharedPreferenceUtil.setBooleanValue(context, FIRST_START, bool);
    }

    public static boolean getFirstStart(Context context)
    {
        // Defaults to true, so a fresh install, or one whose stored values were cleared, reads as
        // a first start.
        return SharedPreferenceUtil.getBoolean(context, FIRST_START, true);
    }

    public static void setServerCryptkey(Context context, String serverCryptkey)
    {
        // The key is stored exactly as given, with no transformation here, and reads back as "" if
        // never set.
        SharedPreferenceUtil.setStringValue(context, SERVER_CRYPT_KEY, serverCryptkey);
    }

    public static String getServerCryptkey(Context context)
    {
        return SharedPreferenceUtil.getString(context, SERVER_CRYPT_KEY, "");
    }

    public static void setServerToken(Context context, String serverToken)
    {
        SharedPreferenceUtil.setStringValue(context, SERVER_TOKEN, serverToken);
    }

    public static String getServerToken(Context context)
    {
        return SharedPreferenceUtil.getString(context, SERVER_TOKEN, "");
    }

    public static void setACToken(Context context, String acToken)
    {
        SharedPreferenceUtil.setStringValue(context, AC_TOKEN, acToken);
    }

    public static String getACToken(Context context)
    {
        return SharedPreferenceUtil.getString(context, AC_TOKEN, "");
    }

    public static void setUsername(Context context, String username)
    {
        SharedPreferenceUtil.setStringValue(context, USERNAME, username);
    }

    public static String getUsername(Context context)
    {
        return SharedPreferenceUtil.getString(context, USERNAME, "");
    }

    public static void setLoginTime(Context context, long loginTime)
    {
        SharedPreferenceUtil.setLongValue(context, LOGIN_TIME, loginTime);
    }

    public static long getLoginTime(Context context)
    {
        // Returns 0L when no login time was ever saved, so a zero result means "unset".
        return SharedPreferenceUtil.getLong(context, LOGIN_TIME, 0L);
    }

    public static void setUserId(Context context, String userId)
    {
        // The user id also prefixes the at-me list key used by setAtMeStr, hasAtMeMsg and
        // removeAtMeMsg. Changing it switches those methods to a different stored list, and the
        // old list stays under the old key.
        SharedPreferenceUtil.setStringValue(context, USER_ID, userId);
    }

    public static void setEaseId(Context context, String easeId)
    {
        SharedPreferenceUtil.setStringValue(context, EASE_ID, easeId);
    }

    public static String getEaseId(Context context)
    {
        return SharedPreferenceUtil.getString(context, EASE_ID, "");
    }

    public static String getUserId(Context context)
    {
        // Returns "" when unset. The at-me key then becomes "_at_me_easeid_str", which is shared
        // by every session with no user id.
        return SharedPreferenceUtil.getString(context, USER_ID, "");
    }

    public static String getClassId(Context context)
    {
        return SharedPreferenceUtil.getString(context, CLASS_ID, "");
    }

    public static void setClassId(Context context, String classId)
    {
        SharedPreferenceUtil.setStringValue(context, CLASS_ID, classId);
    }

    public static String getSchoolId(Context context)
    {
        return SharedPreferenceUtil.getString(context, SCHOOL_ID, "");
    }

    public static void setSchoolId(Context context, String schoolId)
    {
        SharedPreferenceUtil.setStringValue(context, SCHOOL_ID, schoolId);
    }

    public static void setUserType(Context context, String type)
    {
        SharedPreferenceUtil.setStringValue(context, USER_TYPE, type);
    }

    public static String getUserType(Context context)
    {
        return SharedPreferenceUtil.getString(context, USER_TYPE, "");
    }

    public static void setUserLoggedOn(Context context, boolean isLoggedOn)
    {
        SharedPreferenceUtil.setBooleanValue(context, USER_LOGGED_ON, isLoggedOn);
    }

    public static boolean getUserLoggedOn(Context context)
    {
        // Reads false until setUserLoggedOn(true) has been called.
        return SharedPreferenceUtil.getBoolean(context, USER_LOGGED_ON, false);
    }

    public static void setHxLoggedOn(Context context, boolean isLoggedOn)
    {
        SharedPreferenceUtil.setBooleanValue(context, HX_LOGGED_ON, isLoggedOn);
    }

    public static boolean getHxLoggedOn(Context context)
    {
        // Defaults to false, like the user login flag, and the two flags are stored under separate
        // keys.
        return SharedPreferenceUtil.getBoolean(context, HX_LOGGED_ON, false);
    }

    public static void setAvatar(Context context, String avatar)
    {
        SharedPreferenceUtil.setStringValue(context, AVATAR, avatar);
    }

    public static String getAvatar(Context context)
    {
        return SharedPreferenceUtil.getString(context, AVATAR, "");
    }

    public static void setSchool(Context context, String school)
    {
        SharedPreferenceUtil.setStringValue(context, SCHOOL, school);
    }

    public static String getSchool(Context context)
    {
        return SharedPreferenceUtil.getString(context, SCHOOL, "");
    }

    public static void setSpeakerOpened(Context context, boolean opened)
    {
        SharedPreferenceUtil.setBooleanValue(context, SPEAKER_OPENED, opened);
    }

    public static boolean getSpeakerOpened(Context context)
    {
        // Unlike most flags here this one defaults to true, so speaker mode is on until something
        // stores false.
        return SharedPreferenceUtil.getBoolean(context, SPEAKER_OPENED, true);
    }

    public static void setSysNotifyMsg(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, NOTIFY_MSG, value);
    }

    public static String getSysNotifyMsg(Context context)
    {
        // A string flag, not a boolean. When nothing was stored it reads "Y".
        return SharedPreferenceUtil.getString(context, NOTIFY_MSG, "Y");
    }

    public static void setSysNotifySound(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, NOTIFY_SOUND, value);
    }

    public static String getSysNotifySound(Context context)
    {
        // Also defaults to "Y", independently of the message setting.
        return SharedPreferenceUtil.getString(context, NOTIFY_SOUND, "Y");
    }

    public static void setWisdomResFileUrl(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, WISDOM_RES_FILE_URL, value);
    }

    public static String getWisdomResFileUrl(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_RES_FILE_URL, "");
    }

    public static void setWisdomResWebUrl(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, WISDOM_RES_WEB_URL, value);
    }

    public static String getWisdomResWebUrl(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_RES_WEB_URL, "");
    }

    public static void setWisdomToken(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, WISDOM_TOKEN, value);
    }

    public static String getWisdomToken(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_TOKEN, "");
    }

    public static void setWisdomConfigUrl(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, WISDOM_CONFIG_URL, value);
    }

    public static String getWisdomConfigUrl(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_CONFIG_URL, "");
    }

    public static void setWisdomTeaId(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, WISDOM_TEA_ID, value);
    }

    public static String getWisdomTeaId(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_TEA_ID, "");
    }

    public static void setWisdomLastMsgSendTime(Context context, String value)
    {
        // The time is kept as a string, so no number conversion happens in this class.
        SharedPreferenceUtil.setStringValue(context, WISDOM_LAST_MSG_SEND_TIME, value);
    }

    public static String getWisdomLastMsgSendTime(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_LAST_MSG_SEND_TIME, "");
    }

    public static void setWisdomChatTo(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, WISDOM_CHAT_TO, value);
    }

    public static String getWisdomChatTo(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_CHAT_TO, "");
    }

    public static void setWisdomExamLocalAnswer(Context context, Object object)
    {
        // The object is handed to setObject as is. Any encoding it needs happens in
        // SharedPreferenceUtil.
        SharedPreferenceUtil.setObject(context, WISDOM_EXAM_LOCAL_ANSWER, object);
    }

    public static <T> T getWisdomExamLocalAnswer(Context context)
    {
        // T is chosen by the caller's assignment and is not checked here, so the caller must
        // expect the same type that was stored.
        return SharedPreferenceUtil.getObject(context, WISDOM_EXAM_LOCAL_ANSWER);
    }

    public static void removeWisdomExamLocalAnswer(Context context)
    {
        // Deletes the key outright rather than writing an empty value.
        SharedPreferenceUtil.remove(context, WISDOM_EXAM_LOCAL_ANSWER);
    }

    public static void setWisdomQuestionLocalAnswer(Context context, Object object)
    {
        SharedPreferenceUtil.setObject(context, WISDOM_QUESTION_LOCAL_ANSWER, object);
    }

    public static <T> T getWisdomQuestionLocalAnswer(Context context)
    {
        return SharedPreferenceUtil.getObject(context, WISDOM_QUESTION_LOCAL_ANSWER);
    }

    public static void removeWisdomQuestionLocalAnswer(Context context)
    {
        SharedPreferenceUtil.remove(context, WISDOM_QUESTION_LOCAL_ANSWER);
    }

    public static void setWisdomDiscussLocalAnswer(Context context, Object object)
    {
        SharedPreferenceUtil.setObject(context, WISDOM_DISCUSS_LOCAL_ANSWER, object);
    }

    public static <T> T getWisdomDiscussLocalAnswer(Context context)
    {
        return SharedPreferenceUtil.getObject(context, WISDOM_DISCUSS_LOCAL_ANSWER);
    }

    public static void setWisdomDiscussSubmit(Context context, boolean isSubmit)
    {
        // Stored under the "discuss_phone_submit_answer" key noted above.
        SharedPreferenceUtil.setBooleanValue(context, WIDSOM_DISCUSS_PHONE_SUBMIT_ANSWER, isSubmit);
    }

    public static boolean getWisdomDiscussSubmit(Context context)
    {
        // Reads false until a submit has been recorded.
        return SharedPreferenceUtil.getBoolean(context, WIDSOM_DISCUSS_PHONE_SUBMIT_ANSWER, false);
    }

    public static void removeWisdomDiscussLocalAnswer(Context context)
    {
        // Removes only the discuss answer object. The submit flag and the discuss send JSON live
        // under other keys and are left unchanged.
        SharedPreferenceUtil.remove(context, WISDOM_DISCUSS_LOCAL_ANSWER);
    }

    public static String getServerVersion(Context context)
    {
        return SharedPreferenceUtil.getString(context, SERVER_VERSION, "");
    }

    public static void setServerVersion(Context context, String version)
    {
        SharedPreferenceUtil.setStringValue(context, SERVER_VERSION, version);
    }

    public static String getServerVersionName(Context context)
    {
        return SharedPreferenceUtil.getString(context, SERVER_VERSION_NAME, "");
    }

    public static void setServerVersionName(Context context, String name)
    {
        SharedPreferenceUtil.setStringValue(context, SERVER_VERSION_NAME, name);
    }

    public static void setWisdomDiscussSendJson(Context context, String json)
    {
        // The JSON is stored as a raw string and is not parsed or checked here.
        SharedPreferenceUtil.setStringValue(context, WISDOM_DISCUSS_SEND_JSON, json);
    }

    public static String getWisdomDiscussSendJson(Context context)
    {
        return SharedPreferenceUtil.getString(context, WISDOM_DISCUSS_SEND_JSON, "");
    }

    /**
     * Private reader for the current user's at-me list, a comma-joined string of ease ids, or ""
     * when none is stored.
     */
    private static String getAtMeStr(Context context)
    {
        // The key is rebuilt from getUserId on every call, so it follows whichever user id is
        // stored at that moment.
        String atMeMsgStrkey = getUserId(context) + "_at_me_easeid_str";
        return SharedPreferenceUtil.getString(context, atMeMsgStrkey, "");
    }

    public static void setAtMeStr(Context context, String easeId)
    {
        // The key must match the one getAtMeStr reads, so both build it from the same user id and
        // suffix.
        String atMeMsgStrkey = getUserId(context) + "_at_me_easeid_str";
        String strValue = getAtMeStr(context);

        // An empty list takes the id alone with no comma. Example: "" plus "a1" gives "a1".
        if (StringUtil.isEmpty(strValue))
        {
            strValue = easeId;
        }
        else
        {
            // 不能有重复的聊天号
            if (!strValue.contains(easeId))
            {
                // Appends after a comma. Example: "a1" plus "b2" gives "a1,b2", and adding "b2"
                // again leaves "a1,b2" unchanged.
                strValue = strValue + "," + easeId;
            }

        }
        // The whole joined string is written back each time, replacing the previous list.
        SharedPreferenceUtil.setStringValue(context, atMeMsgStrkey, strValue);
    }

    public static boolean hasAtMeMsg(Context context, String easeId)
    {
        // A substring test on the joined list. An empty easeId always returns true, because every
        // string contains "".
        return getAtMeStr(context).contains(easeId);
    }

    public static void removeAtMeMsg(Context context, String easeId)
    {
        String atMeMsgStrkey = getUserId(context) + "_at_me_easeid_str";
        // The three replaces cover each position in the list. ",id" removes a middle or last entry
        // ("a1,b2,c3" minus b2 gives "a1,c3"). "id," removes a leading entry ("a1,b2" minus a1
        // gives "b2"). The bare id removes a sole entry ("a1" gives ""). The order matters: the
        // comma forms run first, so no stray comma is left behind.
        String newValue = getAtMeStr(context).replace("," + easeId, "").replace(easeId + ",", "").replace(easeId, "");
        // Writes the result even when nothing matched, which then stores the same string again.
        SharedPreferenceUtil.setStringValue(context, atMeMsgStrkey, newValue);
    }

    public static void setServerVersionUrl(Context context, String url)
    {
        SharedPreferenceUtil.setStringValue(context, SERVER_VERSION_URL, url);
    }

    public static String getServerVersionUrl(Context context)
    {
        return SharedPreferenceUtil.getString(context, SERVER_VERSION_URL, "");
    }

    public static void setServerVersionUpdateForce(Context context, boolean force)
    {
        // Stored as a boolean alongside the string version fields, which are saved separately
        // through their own setters.
        SharedPreferenceUtil.setBooleanValue(context, SERVER_VERSION_UPDATE_FORCE, force);
    }

    public static boolean getServerVersionUpdateForce(Context context)
    {
        // Reads false when no version check has stored a value.
        return SharedPreferenceUtil.getBoolean(context, SERVER_VERSION_UPDATE_FORCE, false);
    }

    public static void setServerVersionDesp(Context context, String desp)
    {
        SharedPreferenceUtil.setStringValue(context, SERVER_VERSION_DESP, desp);
    }

    public static String getServerVersionDesp(Context context)
    {
        // Reads "" when no description is stored.
        return SharedPreferenceUtil.getString(context, SERVER_VERSION_DESP, "");
    }

    public static void setNeedRefreshChat(Context context, String easeId)
    {
        // Holds a single ease id, not a list. Each call replaces the previous one, unlike
        // setAtMeStr, which appends.
        SharedPreferenceUtil.setStringValue(context, NEED_TO_REFRESH_LIST, easeId);
    }

    public static String getNeedRefreshChat(Context context)
    {
        // Returns "" when no chat is marked for refresh.
        return SharedPreferenceUtil.getString(context, NEED_TO_REFRESH_LIST, "");
    }

    public static String getUserAccount(Context context)
    {
        return SharedPreferenceUtil.getString(context, USER_ACCOUNT, "");
    }

    public static void setUserAccount(Context context, String username)
    {
        // A separate key from USERNAME and NICK_NAME, so the three values can differ.
        SharedPreferenceUtil.setStringValue(context, USER_ACCOUNT, username);
    }

    public static void setCtrClassList(Context context, String ctrClassList)
    {
        // The class list is kept as one opaque string, and its format is not parsed in this class.
        SharedPreferenceUtil.setStringValue(context, CTR_CLASS_LIST, ctrClassList);
    }
    
    public static String getCtrClassList(Context context)
    {
        return SharedPreferenceUtil.getString(context, CTR_CLASS_LIST, "");
    }
    
    public static void setTeaClassList(Context context, String teaClassList)
    {
        // Stored like the other class list, but under its own key, so the two lists never
        // overwrite each other.
        SharedPreferenceUtil.setStringValue(context, TEA_CLASS_LIST, teaClassList);
    }
    
    public static String getTeaClassList(Context context)
    {
        return SharedPreferenceUtil.getString(context, TEA_CLASS_LIST, "");
    }

    public static String  getLocationRight(Context context)
    {
        // The location right is a string value, not a boolean, and reads "" when unset.
        return SharedPreferenceUtil.getString(context, LOCATION_RIGHT, "");
    }

    public static void setLocationRight(Context context, String value)
    {
        // Written as given, with no check on its content.
        SharedPreferenceUtil.setStringValue(context, LOCATION_RIGHT, value);
    }

    public static String  getLockedScreenRight(Context context)
    {
        // Reads "" when unset, like the location right.
        return SharedPreferenceUtil.getString(context, LOCKED_SCREEN_RIGHT, "");
    }

    public static void setLockedScreenRight(Context context, String value)
    {
        SharedPreferenceUtil.setStringValue(context, LOCKED_SCREEN_RIGHT, value);
    }

    public static void setQbSdkInstallFinish(Context context, boolean bool)
    {
        // One of three flags that default to true, so only an explicit false changes what the
        // getter reads.
        SharedPreferenceUtil.setBooleanValue(context, QB_SDK_INSTALL_FINISH, bool);
    }

    public static boolean getQbSdkInstallFinish(Context context)
    {
        // Reads true when nothing was stored.
        return SharedPreferenceUtil.getBoolean(context, QB_SDK_INSTALL_FINISH, true);
    }

    public static void setPwd(Context context, String value)
    {
        // PWD is a separate key from ENCRYPT_PWD. Writing one does not update the other.
        SharedPreferenceUtil.setStringValue(context, PWD, value);
    }

    public static String getPwd(Context context)
    {
        // Returns "" when no value was stored under PWD.
        return SharedPreferenceUtil.getString(context, PWD, "");
    }
}
