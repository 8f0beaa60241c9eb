/*
 * Writes login results to local storage: username, server token and profile fields go into shared
 * preferences through LibSharedPreferenceUtil, and whole User objects go to Realm through
 * RealmMan. LoginImpl calls it after each successful remote step.
 */
package com.obvifen.lib.user.login.model.impl.local;

import android.content.Context;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;

public class LoginLocalTask {

    private Context mContext;

    public LoginLocalTask(Context context) {
        mContext = context;
    }

    /**
     * 保存用户名
     *
     * @param username 用户名
     */
    public void saveUsername(String username) {
        LibSharedPreferenceUtil.setUsername(mContext, username);
    }

    /**
     * 保存用户信息
     *
     * @param user 用户信息
     */
    public void saveUserInfo(User user) {
        // Stores each profile field under its own preference key. The taught class list is
        // converted with getClassListStr, while the controlled list is stored as the user already
        // holds it.
        LibSharedPreferenceUtil.setUserId(mContext, user.getId());
        LibSharedPreferenceUtil.setEaseId(mContext, user.getEaseId());
        LibSharedPreferenceUtil.setClassId(mContext, user.getClassId());
        LibSharedPreferenceUtil.setUserType(mContext, user.getUserType());
        LibSharedPreferenceUtil.setAvatar(mContext, user.getAvatarUrl());
        LibSharedPreferenceUtil.setSchool(mContext, user.getSchoolName());
        LibSharedPreferenceUtil.setSchoolId(mContext, user.getSchoolId());
        LibSharedPreferenceUtil.setNickName(mContext, user.getRealName());
        LibSharedPreferenceUtil.setCtrClassList(mContext, user.getCtlClassList());
        LibSharedPreferenceUtil.setTeaClassList(mContext, LibSystemUtil.getClassListStr(user.getClassList()));

        // Set on the object only after the preferences are written, so the caller receives the
        // user marked as the current account; nothing is persisted by this line.
        user.setIsMyself(1);
    }

    /**
     * 保存用户
     *
     * @param user 用户信息
     * @param onUpdateCallback Realm保存回调接口
     */
    public void saveUser(final User user, RealmMan.OnUpdateCallback onUpdateCallback) {
        // The callback is handed to RealmMan, which decides when it runs.
        RealmMan.save(user, onUpdateCallback);
    }

    /**
     * 保存token
     *
     * @param token
     */
    public void saveToken(String token) {
        // Saved as the server token that later requests, such as the profile fetch, rely on.
        LibSharedPreferenceUtil.setServerToken(mContext, token);
    }
}
