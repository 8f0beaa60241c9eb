package com.obvifen.lib.user.login.model.interfaces;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.user.login.model.User;

import rx.Observable;

public interface ILogin {
    /**
     * login
     *
     * @param id  username
     * @param pwd password
     * @return User
     */
    Observable<User> login(String id, String pwd);


    /**
     * login by Token
     *
     * @param token
     * @return token
     */
    Observable<String> loginByLwToken(String token);

    /**
     * zxk login by Token
     *
     * @param username
     * @param token
     * @return User
     */
    Observable<User> loginByToken(String username, String token);

    /**
     * login asynchronously IM
     */
    Observable<Object> loginToIM(String id, String pwd);

    void saveUser(User user, RealmMan.OnUpdateCallback callback);

    Observable<User> getCtrAndTeaClassList(String token);

    Observable<Object> getTeacherBusinessInfo();

    Observable<User> updateUser(String username);
}
