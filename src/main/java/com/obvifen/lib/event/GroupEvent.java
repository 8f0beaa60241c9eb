/*
 * Group-change event made only through build(), because the constructor is private. One of twelve
 * chained mutators then sets a type code from 1 to 12 and tip text. Most mutators also store a
 * SysCmdGroup read through getData(), while refreshAvatar stores a chat target read through
 * getChatTo(). Subscribers branch on the type to know which getter holds data.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;

public class GroupEvent extends BaseEvent {
    public static final int TYPE_MEMBER_PICKED = 1; // 成员提交一张图片
    public static final int TYPE_MEMBER_PICKED_REVIEW = 2;// 成员提交审核一张图片
    public static final int TYPE_REFRESH_ALL = 3;
    public static final int TYPE_DESTROY = 4;
    public static final int TYPE_MEMBER_EXIT = 5;
    public static final int TYPE_MEMBER_ADD = 6;
    public static final int TYPE_MEMBER_KICK = 7;
    public static final int TYPE_REFRESH_INFO = 8;

    public static final int TYPE_REFRESH_AVATAR = 9;

    public static final int TYPE_REFRESH_FORBID = 10;

    public static final int TYPE_BEEN_KICK = 11;
    public static final int TYPE_BEEN_EXIT = 12;

    /**
     * Simple class name, returned by the overridden getTag().
     */
    private static final String TAG = GroupEvent.class.getSimpleName();

    private SysCmdGroup mCmdGroup;

    /**
     * Starts empty rather than null, so getChatTo() returns null only if refreshAvatar or
     * setChatTo was given null.
     */
    private String mChatTo = "";


    private GroupEvent() {
    }

    public static GroupEvent build() {
        return new GroupEvent();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public SysCmdGroup getData() {
        return mCmdGroup;
    }

    public void setData(SysCmdGroup cmd) {
        mCmdGroup = cmd;
    }

    /**
     * The first three mutators set only type and message, so getData() stays null on a fresh
     * instance.
     */
    public GroupEvent pickMember(String tips) {
        setType(TYPE_MEMBER_PICKED);
        setMsg(tips);
        return this;
    }

    public GroupEvent pickReview(String tips) {
        setType(TYPE_MEMBER_PICKED_REVIEW);
        setMsg(tips);
        return this;
    }

    public GroupEvent refreshAll(String tips) {
        setType(TYPE_REFRESH_ALL);
        setMsg(tips);
        return this;
    }

    /**
     * Types 4 to 8 and 10 to 12 attach the given SysCmdGroup, and a null cmd is stored as it is.
     */
    public GroupEvent destroy(String tips, SysCmdGroup cmd) {
        setType(TYPE_DESTROY);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    public GroupEvent exit(String tips, SysCmdGroup cmd) {
        setType(TYPE_MEMBER_EXIT);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    public GroupEvent addMember(String tips, SysCmdGroup cmd) {
        setType(TYPE_MEMBER_ADD);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    public GroupEvent kickMember(String tips, SysCmdGroup cmd) {
        setType(TYPE_MEMBER_KICK);
        setMsg(tips);
        setData(cmd);
        return this;
    }


    public GroupEvent beenKick(String tips, SysCmdGroup cmd) {
        setType(TYPE_BEEN_KICK);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    public GroupEvent beenExit(String tips, SysCmdGroup cmd) {
        setType(TYPE_BEEN_EXIT);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    public GroupEvent forbid(String tips, SysCmdGroup cmd) {
        setType(TYPE_REFRESH_FORBID);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    public GroupEvent refreshInfo(String tips, SysCmdGroup cmd) {
        setType(TYPE_REFRESH_INFO);
        setMsg(tips);
        setData(cmd);
        return this;
    }

    /**
     * Type 9 is the only mutator that writes mChatTo, and it leaves mCmdGroup untouched.
     */
    public GroupEvent refreshAvatar(String tips, String chatTo) {
        setType(TYPE_REFRESH_AVATAR);
        setMsg(tips);
        mChatTo = chatTo;
        return this;
    }

    public String getChatTo() {
        return mChatTo;
    }

    public void setChatTo(String chatTo) {
        this.mChatTo = chatTo;
    }
}
