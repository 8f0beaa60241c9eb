/*
 * Bridges the friend operations to EMClient's contact manager. The server-facing calls run in
 * place and catch every exception, printing its stack trace, so failures show up to the caller
 * only as a null return or no effect. Arguments come from a Map keyed by names such as HxUsername,
 * each turned into a string with toString. setContactListener relays the SDK's contact events to
 * one EMContactCallBack.
 */
package com.obvifen.im.hx;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMContactCallBack;
import com.obvifen.im.hx.Abs.HxFriendAbs;

import java.util.List;
import java.util.Map;

/**
 **********************************************
 * 功      能: 处理环信好友模块的类
 **********************************************
 */
public class HxFriendImpl extends HxFriendAbs {
    private static final String Tag = HxFriendImpl.class.getSimpleName();

    @Override
    public Object getAllContactsFromServer() {
        LogMan.writeToSdCard(Tag,"getAllContactsFromServer",true);
        List<String> result = null;
        try {
            result = EMClient.getInstance().contactManager().getAllContactsFromServer();
            // Any exception here, including one from the size() logging, is caught, and null is
            // returned.
            LogMan.writeToSdCard(Tag, "getAllContactsFromServer list" + result.size(),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object addContact(Map<Object, Object> map) {
        // result is never assigned, so null comes back whether the request succeeded or threw.
        Object result = null;
        try {
            super.printMap(Tag,"addContact",map);
            // Both HxToAddUsername and HxReason must be present. A missing one throws a
            // NullPointerException that is caught, and no request is sent.
            EMClient.getInstance().contactManager().addContact(map.get("HxToAddUsername").toString(), map.get("HxReason").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object deleteContact(Map<Object, Object> map) {
        // As in addContact, null is returned in every case. A missing HxUsername is caught, and
        // nothing is deleted.
        Object result = null;
        try {
            super.printMap(Tag,"deleteContact",map);
            EMClient.getInstance().contactManager().deleteContact(map.get("HxUsername").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void acceptInvitation(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"acceptInvitation",map);
            // HxUsername names the user whose invitation is answered. Failures are printed and not
            // reported to the caller, since the method returns nothing.
            EMClient.getInstance().contactManager().acceptInvitation(map.get("HxUsername").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void declineInvitation(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"declineInvitation",map);
            // Uses the same key and error handling as acceptInvitation.
            EMClient.getInstance().contactManager().declineInvitation(map.get("HxUsername").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContactListener(final EMContactCallBack contactListener) {
        LogMan.writeToSdCard(Tag,"setContactListener contactListener=" + contactListener,true);
        // Each call installs a new anonymous listener on the SDK. Each SDK event is logged and
        // then forwarded to contactListener, which therefore must be non-null.
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(String username) {
                LogMan.writeToSdCard(Tag,"setContactListener onContactAdded username=" + username,true);
                contactListener.onContactAdded(username);
            }

            @Override
            public void onContactDeleted(String username) {
                LogMan.writeToSdCard(Tag,"setContactListener onContactDeleted username=" + username,true);
                contactListener.onContactDeleted(username);
            }

            @Override
            public void onContactInvited(String username, String reason) {
                LogMan.writeToSdCard(Tag,"setContactListener onContactInvited username=" + username + " reason=" + reason,true);
                contactListener.onContactInvited(username, reason);
            }

            @Override
            public void onFriendRequestAccepted(String username) {
                LogMan.writeToSdCard(Tag,"setContactListener onContactAgreed username=" + username,true);
                // The SDK's onFriendRequestAccepted is relayed as onContactAgreed, and
                // onFriendRequestDeclined below as onContactRefused, so the callback names differ
                // from the SDK's.
                contactListener.onContactAgreed(username);
            }

            @Override
            public void onFriendRequestDeclined(String username) {
                LogMan.writeToSdCard(Tag,"setContactListener onContactRefused username=" + username,true);
                contactListener.onContactRefused(username);
            }
        });
    }

    @Override
    public Object getBlackListFromServer() {
        LogMan.writeToSdCard(Tag,"getBlackListFromServer",true);
        List<String> result = null;
        try {
            // Unlike getBlackListUsernames, no size is logged, so a null list from the SDK is
            // returned without throwing.
            result = EMClient.getInstance().contactManager().getBlackListFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object getBlackListUsernames() {
        LogMan.writeToSdCard(Tag,"getBlackListUsernames",true);
        List<String> result = null;
        try {
            result = EMClient.getInstance().contactManager().getBlackListUsernames();
            LogMan.writeToSdCard(Tag, "getBlackListUsernames list" + result.size(),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object addUserToBlackList(Map<Object, Object> map) {
        Object result = null;
        try {
            super.printMap(Tag,"addUserToBlackList",map);
            // The second argument, true, is passed straight to the SDK. result stays null, so the
            // return value carries no outcome.
            EMClient.getInstance().contactManager().addUserToBlackList(map.get("HxUsername").toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object removeUserFromBlackList(Map<Object, Object> map) {
        Object result = null;
        try {
            super.printMap(Tag,"removeUserFromBlackList",map);
            // Reads HxUsername like the other per-user calls and likewise always returns null.
            EMClient.getInstance().contactManager().removeUserFromBlackList(map.get("HxUsername").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
