/*
 * Reads and writes app settings through SharedPreferenceUtil under fixed keys, with each getter
 * supplying its own default when a key is absent. Besides plain get/set pairs, it hands out
 * increasing identity ids and builds composite keys for per-user appointment flags.
 */
package com.melsarel.green.one.lib.util.httputil;

import android.content.Context;

import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

public class ConstantSharedPreference {
    private static final String Id = "id";
    private static final String SN_ANDROID = "sn-android";
    private static final String PasswordCryptkey = "password_crypt_key";
    private static final String Token = "token";
    private static final String FIRST_LOGIN = "firstLogin";
    //预约状态
    private static final String APPOINTMENT_STATUS = "appointment_status";
    private static final String USER_APPOINTMENT_ID = "user_appointment_id";
    
    /**
     * Increments the counter and stores it before returning it, so the first call on a fresh store
     * returns "1" and the next returns "2".
     */
    public static String getIdentityId(Context mContext) {
        int id = getId(mContext);
        setId(mContext, ++id);
        return id+"";
    }

    public static void setId(Context mContext, int id) {
        SharedPreferenceUtil.setIntValue(mContext, Id, id);
    }

    private static int getId(Context mContext) {
        return SharedPreferenceUtil.getInt(mContext, Id, 0);
    }

    public static void setPasswordCryptkey(Context mContext,
            String password) {
        SharedPreferenceUtil.setStringValue(mContext, PasswordCryptkey,
                password);
    }

    public static String getPasswordCryptkey(Context mContext) {
        return SharedPreferenceUtil.getString(mContext, PasswordCryptkey, "");
    }
    
    public static void setSnAndroid(Context mContext,
            String snAndroid) {
        SharedPreferenceUtil.setStringValue(mContext, SN_ANDROID,
                snAndroid);
    }

    public static String getSnAndroid(Context mContext) {
        // Falls back to the fixed string sn-android-client when nothing was saved.
        return SharedPreferenceUtil.getString(mContext, SN_ANDROID, "sn-android-client");
    }
    
    public static void setTokenStringValue(Context mContext, String token) {
        SharedPreferenceUtil.setStringValue(mContext, Token,
                token);
    }

    public static String getTokenStringValue(Context mContext) {
        return SharedPreferenceUtil.getString(mContext,Token,"");
    }
    
    public static boolean getFirstLogin(Context context) {
        // Defaults to true, so a fresh store reports a first login until setFirstLogin(false) is
        // called.
        return SharedPreferenceUtil.getBoolean(context, FIRST_LOGIN, true);
    }

    public static void setFirstLogin(Context context, boolean flag) {
        SharedPreferenceUtil.setBooleanValue(context, FIRST_LOGIN, flag);
    }
    
    public static void setAppointMentStatus(Context mContext, int userId, int datingId, boolean hasJoin) {
        // The key joins both ids with the suffix; e.g. user 12 and dating 5 give
        // 12_5_appointment_status, so each pair has its own flag.
        SharedPreferenceUtil.setBooleanValue(mContext, userId +"_"+ datingId+"_"+APPOINTMENT_STATUS, hasJoin);
    }

    public static boolean getAppointMentStatus(Context mContext, int userId, int datingId) {
        // A pair that was never set reads as false.
        return SharedPreferenceUtil.getBoolean(mContext, userId+"_"+datingId+"_"+ APPOINTMENT_STATUS, false);
    }
    
}
