/*
 * Runs the login flows as RxJava 1 observables and stores the results in shared preferences. Each
 * flow's OnSubscribe does blocking remote calls through the task objects when it is subscribed. It
 * checks the transport status first, then the server status in the parsed map, and either emits a
 * value or passes the failing response to RxJavaUtil.runError. The password, token and auto-login
 * flows save the token and username, add the account to a comma-joined history, and then chain
 * into updateUser with flatMap. updateUser fetches the profile and writes it locally through
 * LoginLocalTask.
 */
package com.obvifen.lib.user.login.model.impl;

import android.content.Context;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.CryptUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.myzone.model.impl.remote.MyZoneRemoteTask;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.impl.local.LoginLocalTask;
import com.obvifen.lib.user.login.model.impl.remote.LoginRemoteTask;
import com.obvifen.lib.user.login.model.interfaces.ILogin;
import com.obvifen.lib.user.login.model.parse.UserJsonParse;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 登录
 */
public class LoginImpl implements ILogin {

    /**
     * Writes the username, token and profile fields to preferences, and users to Realm.
     */
    private LoginLocalTask mLocalTask;
    private LoginRemoteTask mRemoteTask;
    /**
     * Supplies the profile, business-rights and class-list requests; the login task only does
     * authentication.
     */
    private MyZoneRemoteTask mMyZoneRemoteTask;

    /**
     * Used for string resources and most preference writes; the password flow writes its
     * preferences through the top alive activity instead.
     */
    private Context context;

    public LoginImpl(Context context) {
        mLocalTask = new LoginLocalTask(context);
        mRemoteTask = new LoginRemoteTask(context);
        mMyZoneRemoteTask = new MyZoneRemoteTask(context);
        this.context = context;
    }

    @Override
    public Observable<String> loginByLwToken(String token) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Swaps the incoming token for a server token; the result is emitted and never
                // saved here.
                RespObj zxkTokenRespObj = mRemoteTask.subToken(token);
                if (HttpRespStatus.isRespSuccess(zxkTokenRespObj)) {
                    Map<String, Object> zxkTokenRespData =
                            new UserJsonParse().token(zxkTokenRespObj);
                    if (HttpRespStatus.isServerSuccess(zxkTokenRespData)) {
                        if (zxkTokenRespData.get("token") != null) {
                            subscriber.onNext(zxkTokenRespData.get("token").toString());
                        } else {
                            // A successful reply with no token is still reported as an error, with
                            // a localized message added to the map before it is handed on.
                            zxkTokenRespData.put("error",
                                    context.getResources().getString(R.string.tips_connect_out));
                            RxJavaUtil.runError(subscriber, zxkTokenRespData);
                            LogMan.writeToSdCard("LoginImpl", "token is null");
                        }
                    } else {
                        RxJavaUtil.runError(subscriber, zxkTokenRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, zxkTokenRespObj);
                }
            }
        });
    }

    @Override
    public Observable<User> loginByToken(final String username, final String token) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // No network call is made: the token is taken as valid once it passes
                // StringUtil.isEmpty, and only the profile fetch in updateUser contacts the
                // server.
                if (!StringUtil.isEmpty(token)) {
                    mLocalTask.saveToken(token);
                    mLocalTask.saveUsername(username);

                    saveUserAccount(username);

                    subscriber.onNext(username);
                } else {
                    LogMan.writeToSdCard("LoginImpl", "auto loginCallback ---> token is null");
                    // This error ends the chain before flatMap, so updateUser is never subscribed.
                    subscriber.onError(new IllegalArgumentException("token is null"));
                }
            }
        };
        return Observable.create(onSubscribe).flatMap(new Func1<String, Observable<User>>() {
            @Override
            public Observable<User> call(String s) {
                return updateUser(username);
            }
        });
    }

    @Override
    public Observable<User> login(final String username, final String pwd) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The username is saved before the request, so it stays stored even when the login
                // fails.
                mLocalTask.saveUsername(username);

                // If encryption throws, the empty string is what gets stored as the encrypted
                // password.
                String encryptResult = "";
                try {
                    encryptResult = CryptUtil.encrypt(pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogMan.writeToSdCard("LoginImpl", "[error]CryptUtil.encrypt(pwd) fail!!");
                }
                LibSharedPreferenceUtil.setEncryptPwd(AppCoreSprite.getTopAliveActivity(), encryptResult);
                LibSharedPreferenceUtil.setPwd(AppCoreSprite.getTopAliveActivity(), pwd);

                // The raw password is sent here; the encrypted form is only stored locally.
                RespObj loginRespObj = mRemoteTask.login(username, pwd);
                if (HttpRespStatus.isRespSuccess(loginRespObj)) {
                    Map<String, Object> loginRespData = new UserJsonParse().token(loginRespObj);
                    if (HttpRespStatus.isServerSuccess(loginRespData)) {
                        if (loginRespData.get("token") != null) {
                            mLocalTask.saveToken(loginRespData.get("token").toString());
                            // The login time comes from the response's timestamp via getTime(),
                            // not from the device clock.
                            LibSharedPreferenceUtil.setLoginTime(AppCoreSprite.getTopAliveActivity(), loginRespObj.getResponseTime().getTime());

                            // The account goes into the history only after a token has been
                            // received.
                            saveUserAccount(username);

                            subscriber.onNext(username);
                        } else {
                            loginRespData.put("error",
                                    context.getResources().getString(R.string.tips_connect_out));
                            RxJavaUtil.runError(subscriber, loginRespData);
                            LogMan.writeToSdCard("LoginImpl", "token is null");
                        }
                    } else {
                        RxJavaUtil.runError(subscriber, loginRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, loginRespObj);
                }
            }
        };

        return Observable.create(onSubscribe).flatMap(new Func1<String, Observable<User>>() {
            @Override
            public Observable<User> call(String s) {
                // Runs only after onNext above, so the profile is fetched with the token that was
                // just saved.
                return updateUser(username);
            }
        });
    }

    @Override
    public Observable<Object> loginToIM(String id, final String pwd) {
        // Delegates directly; no local state is changed.
        return mRemoteTask.loginToIM(id, pwd);
    }

    /**
     * 获取用户信息
     *
     * @param username 用户名
     */
    @Override
    public Observable<User> updateUser(final String username) {

        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                // Uses whatever token and session the earlier steps saved.
                RespObj infoRespObj = mMyZoneRemoteTask.getMyInfo();
                if (HttpRespStatus.isRespSuccess(infoRespObj)) {
                    Map<String, Object> infoRespData = new UserJsonParse().parse(infoRespObj);
                    if (HttpRespStatus.isServerSuccess(infoRespData)) {
                        // Casts the parsed content to User without a null check.
                        User userData = (User) infoRespData.get("content");
                        // The profile reply's username is replaced with the one the caller logged
                        // in with.
                        userData.setUsername(username);
                        // Besides writing preferences, this sets the user's isMyself flag to 1
                        // before it is emitted.
                        mLocalTask.saveUserInfo(userData);

                        subscriber.onNext(userData);
                    } else {
                        RxJavaUtil.runError(subscriber, infoRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, infoRespObj);
                }
            }
        });
    }

    @Override
    public Observable<Object> getTeacherBusinessInfo() {

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                RespObj businessInfoRespObj = mMyZoneRemoteTask.getTeacherBusinessInfo();
                if (HttpRespStatus.isRespSuccess(businessInfoRespObj)) {
                    Map<String, Object> businessInfoRespData = new UserJsonParse().parseBusinessInfo(businessInfoRespObj);
                    if (HttpRespStatus.isServerSuccess(businessInfoRespData)) {
                        // Each missing right is stored as an empty string, so a value left by an
                        // earlier account is overwritten instead of kept.
                        if (businessInfoRespData.get("locationRight") != null) {
                            LibSharedPreferenceUtil.setLocationRight(context, businessInfoRespData.get("locationRight").toString());
                        } else {
                            LibSharedPreferenceUtil.setLocationRight(context, "");
                        }
                        if (businessInfoRespData.get("lockedScreenRight") != null) {
                            LibSharedPreferenceUtil.setLockedScreenRight(context, businessInfoRespData.get("lockedScreenRight").toString());
                        } else {
                            LibSharedPreferenceUtil.setLockedScreenRight(context, "");
                        }

                        // Emits null only to signal that the rights were stored.
                        subscriber.onNext(null);
                    } else {
                        RxJavaUtil.runError(subscriber, businessInfoRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, businessInfoRespObj);
                }
            }
        });
    }

    @Override
    public Observable<User> getCtrAndTeaClassList(final String username) {
        Observable.OnSubscribe<Object> onSubscribe = new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                RespObj classListObj = mMyZoneRemoteTask.getCtrAndTeaClassList();
                if (HttpRespStatus.isRespSuccess(classListObj)) {
                    Map<String, Object> classListRespData = new UserJsonParse().parseClassList(classListObj);
                    if (HttpRespStatus.isServerSuccess(classListRespData)) {
                        // The controlled ("ctl") and taught ("tch") class arrays are each turned
                        // into one string by LibSystemUtil.getClassListStr.
                        String ctrClassList =
                                LibSystemUtil.getClassListStr((String[]) classListRespData.get("ctl"));
                        String teaClassList =
                                LibSystemUtil.getClassListStr((String[]) classListRespData.get("tch"));
                        LibSharedPreferenceUtil.setCtrClassList(context, ctrClassList);
                        LibSharedPreferenceUtil.setTeaClassList(context, teaClassList);

                        subscriber.onNext(null);
                    } else {
                        RxJavaUtil.runError(subscriber, classListRespData);
                    }
                } else {
                    RxJavaUtil.runError(subscriber, classListObj);
                }
            }
        };
        return Observable.create(onSubscribe).flatMap(new Func1<Object, Observable<User>>() {
            @Override
            public Observable<User> call(Object o) {
                // updateUser then calls saveUserInfo, which writes both class-list preferences
                // again from the fetched user, replacing the values stored just above.
                return updateUser(username);
            }
        });
    }

    @Override
    public void saveUser(User user, RealmMan.OnUpdateCallback onUpdateCallback) {
        // Delegates to the local task, which saves through RealmMan with the given callback.
        mLocalTask.saveUser(user, onUpdateCallback);
    }

    /**
     * 保存用户账号，之前登陆的账号都会保存
     *
     * @param username 当前登陆成功的账号
     */
    private void saveUserAccount(String username) {
        // The history is one comma-joined string with the newest account first.
        String userAccount = LibSharedPreferenceUtil.getUserAccount(context);
        if (!userAccount.trim().isEmpty()) {
            // Putting the current name in front and then removing duplicates moves it to the
            // front. For example, stored "bob,amy" with username "amy" gives "amy,bob,amy", which
            // becomes "amy,bob".
            ArrayList<String> list = (ArrayList<String>) StringUtil
                    .splitToList(username + "," + userAccount, ",");
            LibSharedPreferenceUtil
                    .setUserAccount(context, StringUtil.convertListToString(
                            removeDuplication(list), ","));
        } else {
            // An empty or blank history is replaced by the single username.
            LibSharedPreferenceUtil.setUserAccount(context, username);
        }
    }


    /**
     * 去除ArrayList<String>重复添加的元素
     *
     * @param array ArrayList<String>
     * @return arr ArrayList<String>
     */
    private ArrayList<String> removeDuplication(ArrayList array) {
        // Keeps the first occurrence of each string and the original order; contains scans the
        // list, so the cost grows with the square of the size.
        ArrayList<String> arr = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            String str = (String) array.get(i);
            if (!arr.contains(str)) {
                arr.add(str);
            }
        }
        return arr;
    }

}
