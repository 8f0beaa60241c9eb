/*
 * Contact, blacklist and invitation contract. Arguments travel in maps and results come back as
 * untyped Object. Contact events go to the listener passed to setContactListener.
 */
package com.obvifen.im.interfaces;

import com.obvifen.im.event.EMContactCallBack;

import java.util.Map;

/**
 * 增删查询好友、好友列表、黑名单的增删查看
 */

public interface IFriend {

    /**
     * @param obj 必须包含用户  HxUsername
     */
    Object addContact(Map<Object, Object> obj);


    Object deleteContact(Map<Object, Object> obj);


    /**
     * The server fetch takes no arguments; getBlackListUsernames likewise takes none, unlike
     * getBlackListFromServer's server round trip implied by its pair.
     */
    Object getAllContactsFromServer();


    Object getBlackListUsernames();


    Object getBlackListFromServer();


    void setContactListener(EMContactCallBack contactListener);

    /**
     * @param obj 包含黑名用户名  HxUsername
     */
    Object addUserToBlackList(Map<Object, Object> obj);


    Object removeUserFromBlackList(Map<Object, Object> obj);


    void acceptInvitation(Map<Object, Object> obj);


    void declineInvitation(Map<Object, Object> obj);

}
