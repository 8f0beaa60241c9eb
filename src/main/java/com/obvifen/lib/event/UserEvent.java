/*
 * Account-state event made only through build(). A chained mutator sets one of seven type codes
 * and tip text, and switchAcount also stores a user name, password, token and home-entry flag.
 * Subscribers branch on the type and read the matching getters. mUser and content are filled
 * separately through setUser and setContent. getTag() returns the simple class name.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;
import com.obvifen.lib.user.login.model.User;

public class UserEvent extends BaseEvent {

    public static final int TYPE_LOGOUT = 1;
    public static final int TYPE_FORCE_LOGOUT = 2;
    public static final int TYPE_SWITCH_ACOUNT = 3;
    public static final int TYPE_LOGOUT_EXIT = 4;
    public static final int TYPE_BEEN_KICK = 5;
    public static final int TYPE_LOGIN_SUCCESS = 6;
    public static final int TYPE_LOGIN_FAIL = 7;
    private static final String TAG = UserEvent.class.getSimpleName();
    private User mUser;
    private String userName;
    private String pwd;
    private String token;
    private String content;
    /**
     * Defaults to true, so an event that never went through switchAcount or setEnterHomeActivity
     * reports true.
     */
    private boolean enterHomeActivity = true;

    private UserEvent() {
    }

    public static UserEvent build() {
        return new UserEvent();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * These six mutators set only type and message; on a fresh instance the credential fields stay
     * null and enterHomeActivity stays true.
     */
    public UserEvent logoutNormal(String tips) {
        setType(TYPE_LOGOUT);
        setMsg(tips);
        return this;
    }

    public UserEvent logoutForce(String tips) {
        setType(TYPE_FORCE_LOGOUT);
        setMsg(tips);
        return this;
    }

    public UserEvent logoutBeenKick(String tips) {
        setType(TYPE_BEEN_KICK);
        setMsg(tips);
        return this;
    }

    public UserEvent logoutExit(String tips) {
        setType(TYPE_LOGOUT_EXIT);
        setMsg(tips);
        return this;
    }

    public UserEvent loginSuccess(String tips) {
        setType(TYPE_LOGIN_SUCCESS);
        setMsg(tips);
        return this;
    }

    public UserEvent loginFail(String tips) {
        setType(TYPE_LOGIN_FAIL);
        setMsg(tips);
        return this;
    }


    /**
     * Nothing here reads the fields before the type is set, so the assignment order has no effect.
     * For example, switchAcount(tips, name, pwd, token, false) yields type 3 with
     * isEnterHomeActivity() returning false.
     */
    public UserEvent switchAcount(String tips, String userName, String pwd,String token , boolean enterHomeActivity) {
        this.userName = userName;
        this.pwd = pwd;
        this.token = token;
        this.enterHomeActivity = enterHomeActivity;
        setType(TYPE_SWITCH_ACOUNT);
        setMsg(tips);
        return this;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isEnterHomeActivity() {
        return enterHomeActivity;
    }

    public void setEnterHomeActivity(boolean enterHomeActivity) {
        this.enterHomeActivity = enterHomeActivity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContent() {
        return content;
    }

    /**
     * Unlike the other setters, this one returns this, so it can follow a mutator in the same
     * chain.
     */
    public UserEvent setContent(String content) {
        this.content = content;
        return this;
    }
}
