/*
 * Reads the current user's bind state, token and user name from the content provider at AUTHORITY,
 * using one fixed table URI. Each getter delegates to ProviderMan, which queries the whole table
 * and takes the requested column from the first row.
 */
package com.obvifen.lib.data.provider;

import android.content.Context;
import android.net.Uri;

public class LwProviderMan {
    public static final String TAG = LwProviderMan.class.getSimpleName();
    public static final String AUTHORITY = "com.pelmetia.txtw.activity.provider.userdataprovider";
    public static final String INDEX_FLAG = "Flag";
    public static final String INDEX_USER_ID = "Username";
    public static final String INDEX_USER_BIND_STATE = "BindState";
    public static final String INDEX_USER_TOKEN = "Token";
    public static final String INDEX_SCHOOL_NAME = "SchoolName";
    public static final String INDEX_SCHOOL_BG = "Background";
    public static final String INDEX_STU_SID = "Sid";
    public static final String INDEX_STU_AVATAR = "Avatar";
    public static final String INDEX_STU_NAME = "StuName";
    public static final String INDEX_STU_CLASS = "StuClass";
    public static final String TABLE_NAME = "T_User_Data";
    public static final String URI_USER_CONTENT = "content://" + AUTHORITY + "/" + TABLE_NAME;
    //绿网乐拓绑定状态记录的值
    public static final int BIND_STATE_TRUE = 1;

    public static int getLwBindState(Context ctx) {
        Uri uri = Uri.parse(URI_USER_CONTENT);
        return ProviderMan.getIntValue(ctx.getContentResolver(), uri, INDEX_USER_BIND_STATE);
    }

    /**
     * Returns an empty string when nothing could be read.
     */
    public static String getLwToken(Context ctx) {
        Uri uri = Uri.parse(URI_USER_CONTENT);
        return ProviderMan.getStringValue(ctx.getContentResolver(), uri, INDEX_USER_TOKEN);
    }

    public static String getLwUserName(Context ctx) {
        Uri uri = Uri.parse(URI_USER_CONTENT);
        return ProviderMan.getStringValue(ctx.getContentResolver(), uri, INDEX_USER_ID);
    }
}
