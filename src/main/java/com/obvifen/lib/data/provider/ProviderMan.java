/*
 * Reads and writes shared login fields through a content provider, by default at URI_USER_CONTENT;
 * the overloads that take a Uri also accept others such as URI_USER_CONTENT_ZVK. getIntValue and
 * getStringValue query the whole table and read one column of the first row, falling back to -1 or
 * an empty string. The setters use that -1 to choose between insert and update, then notify
 * observers of the URI. insertLoginData deletes all rows before inserting one, so the first-row
 * reads see the new login.
 */
package com.obvifen.lib.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvifen.base.log.LogMan;

public class ProviderMan {
    public static final String TAG = ProviderMan.class.getSimpleName();

    public static final String AUTHORITY_ZVK = "cn.lanveno.zvke.provider.userprovider";
    //登录参数
    private static final String INDEX_LOGIN_STATE = "login_state";

    private static final String INDEX_USER_ID = "uid";

    private static final String INDEX_USER_TOKEN = "token";

    private static final String INDEX_LOGIN_APP = "login_app";

    private static final String INDEX_LOGIN_USER_NAME = "user_name";

    private static final String INDEX_LOGIN_USER_PWD = "user_pwd";

    private static final String INDEX_IN_CLASS = "in_class";

    //登录状态
    public static final int VALUE_FALSE = 0;

    public static final int VALUE_TRUE = 1;
    public static final String VALUE_LOGIN_APP_ZVK = "ZVK";
    public static final String VALUE_LOGIN_APP_ZXK = "ZXK";

    //Uri
    public static final String URI_USER_CONTENT = "content://com.melsarel.green.one.provider.userprovider/auth";
    public static final String URI_USER_CONTENT_ZVK = "content://" + AUTHORITY_ZVK + "/auth";

    /**
     * 获取int对应值
     *
     * @param uri   查询的uri
     * @param index 查询的参数
     * @return -1 false  others  true
     */
    public static int getIntValue(ContentResolver resolver, Uri uri, String index) {
        // -1 is returned for a null cursor, an empty table or any exception while reading, so a
        // stored -1 cannot be told apart from a missing row.
        int value = -1;
        // There is no projection or selection, so the whole table is fetched. The query sits
        // outside the try, so an exception it throws reaches the caller.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    // getColumnIndex gives -1 for an unknown column. If the read then fails, the
                    // exception is caught and logged and -1 is kept.
                    value = cursor.getInt(cursor.getColumnIndex(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogMan.writeToSdCard(TAG, e.getMessage());
            } finally {
                // Closed in finally so the cursor is released on both the success and the error
                // path.
                cursor.close();
            }
        }
        return value;
    }

    /**
     * 获取String对应值
     *
     * @param uri   查询的uri
     * @param index 查询的参数
     * @return value对应
     */
    public static String getStringValue(ContentResolver resolver, Uri uri, String index) {
        // The empty string is the fallback for a null cursor, an empty table or a failed read.
        String value = "";
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogMan.writeToSdCard(TAG, e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    public static void setLoginState(Context ctx, int state) {
        setLoginState(ctx, Uri.parse(URI_USER_CONTENT), state);
    }

    // 设置登录状态
    public static void setLoginState(Context ctx, Uri uri, int state) {
        ContentResolver resolver = ctx.getContentResolver();
        // -1, meaning no row yet or an unreadable value, selects insert; any other value selects
        // update. For example, the first call with state 1 inserts and logs -1->1.
        int oldState = getIntValue(ctx.getContentResolver(), uri, INDEX_LOGIN_STATE);
        try {
            ContentValues values = new ContentValues();
            values.put(INDEX_LOGIN_STATE, state);
            if (oldState == -1) {
                resolver.insert(uri, values);
            } else {
                // The null selection updates every row at the URI.
                resolver.update(uri, values, null, null);
            }
            // notifyChange lets observers of the URI re-query after the write.
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.writeToSdCard(TAG, e.getMessage());
        }
        // Logged even when the write threw, so the log shows the requested change, not necessarily
        // the stored value.
        LogMan.writeToSdCard(TAG, "ZXK_LOGIN_STATE_CHANGE:" + oldState + "->" + state);
    }

    //上课设置
    public static void setInClass(Context ctx, int inClass) {
        ContentResolver resolver = ctx.getContentResolver();
        Uri uri = Uri.parse(URI_USER_CONTENT);
        // Same insert-or-update choice as setLoginState, keyed on the in_class column at the
        // default URI.
        int oldState = getIntValue(ctx.getContentResolver(), Uri.parse(URI_USER_CONTENT), INDEX_IN_CLASS);
        try {
            ContentValues values = new ContentValues();
            values.put(INDEX_IN_CLASS, inClass);
            if (oldState == -1) {
                resolver.insert(uri, values);
            } else {
                resolver.update(uri, values, null, null);
            }
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.writeToSdCard(TAG, e.getMessage());
        }
        LogMan.writeToSdCard(TAG, "ZXK_IN_CLASS_CHANGE:" + oldState + "->" + inClass);
    }

    public static int getLoginState(Context ctx, Uri uri) {
        int inClass = getIntValue(ctx.getContentResolver(), uri, INDEX_LOGIN_STATE);
        LogMan.writeToSdCard(TAG, "ZXK_LOGIN_STATE:" + inClass);
        return inClass;
    }


    public static String getUserId(Context ctx, Uri uri) {
        ContentResolver resolver = ctx.getContentResolver();
        return getStringValue(resolver, uri, INDEX_USER_ID);
    }

    public static String getToken(Context ctx, Uri uri) {
        return getStringValue(ctx.getContentResolver(), uri, INDEX_USER_TOKEN);
    }

    public static String getLoginApp(Context ctx, Uri uri) {
        return getStringValue(ctx.getContentResolver(), uri, INDEX_LOGIN_APP);
    }

    public static String getUserName(Context ctx, Uri uri) {
        return getStringValue(ctx.getContentResolver(), uri, INDEX_LOGIN_USER_NAME);
    }

    public static String getUserPwd(Context ctx, Uri uri) {
        return getStringValue(ctx.getContentResolver(), uri, INDEX_LOGIN_USER_PWD);
    }

    public static void clearLoginData(Context ctx) {
        LogMan.writeToSdCard(TAG, "clear share loginData.");
        Uri uri = Uri.parse(URI_USER_CONTENT);
        ContentResolver resolver = ctx.getContentResolver();
        // The null selection deletes every row at the default URI.
        resolver.delete(uri, null, null);
    }

    public static void insertLoginData(Context ctx, String uid, String userName, String userPwd, String loginApp,
                                       int loginState, String token) {
        // Clearing first means the getters, which read only the first row, see this login rather
        // than an older row.
        clearLoginData(ctx);
        LogMan.writeToSdCard(TAG, "insert loginCallback data.");
        Uri uri = Uri.parse(URI_USER_CONTENT);
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // Only these six columns are written; in_class is not part of the new row.
        contentValues.put(INDEX_LOGIN_STATE, loginState);
        contentValues.put(INDEX_USER_ID, uid);
        contentValues.put(INDEX_LOGIN_USER_NAME, userName);
        contentValues.put(INDEX_LOGIN_USER_PWD, userPwd);
        contentValues.put(INDEX_LOGIN_APP, loginApp);
        contentValues.put(INDEX_USER_TOKEN, token);
        resolver.insert(uri, contentValues);
        resolver.notifyChange(uri, null);
    }
}
