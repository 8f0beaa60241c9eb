/*
 * Passes group change events from the EMClient group manager on to app listeners held in one
 * static copy-on-write list. A single shared SDK listener takes each callback and forwards it to
 * every registered listener. The SDK's join request callbacks are renamed to the application
 * methods of IEMGroupListener. The SDK listener is handed to the group manager on each successful
 * add and unregistered once the list is empty. Add and remove are synchronized on the class.
 */
package com.obvifen.im.event;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群组回调变化
 */
public class EMGroupChangeCallBack {

    private static CopyOnWriteArrayList<IEMGroupListener> listeners = new CopyOnWriteArrayList<IEMGroupListener>();

    /**
     * App-facing group events: SDK join request callbacks arrive here as the application methods,
     * while invitation, user removal and group destruction keep their SDK names.
     */
    public interface IEMGroupListener {

        void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

        void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

        void onApplicationAccept(String groupId, String groupName, String accepter);

        void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

        void onInvitationAccepted(String groupId, String invitee, String reason);

        void onInvitationDeclined(String groupId, String invitee, String reason);

        void onUserRemoved(String groupId, String groupName);

        void onGroupDestroyed(String groupId, String groupName);

        void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
    }


    /**
     * The one SDK listener shared by all app listeners; each override loops over the list and
     * forwards its arguments in the same order.
     */
    private static EMGroupChangeListener groupListener = new EMGroupChangeListener() {
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            for (IEMGroupListener listener : listeners) {
                listener.onInvitationReceived(groupId, groupName, inviter, reason);
            }
        }

        @Override
        public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
            //此回调在群主用户和群主管理员中的群组接收入群申请的回调函数
            for (IEMGroupListener listener : listeners) {
                // Forwarded as onApplicationReceived, with the applicant passed in the applyer
                // position.
                listener.onApplicationReceived(groupId, groupName, applyer, reason);
            }
        }

        @Override
        public void onRequestToJoinAccepted(String groupId, String groupName,
                                            String accepter) {
            //accepter 群主或管理员的名字
            for (IEMGroupListener listener : listeners) {
                // Forwarded as onApplicationAccept; this event carries no reason argument, unlike
                // the declined case.
                listener.onApplicationAccept(groupId, groupName, accepter);
            }
        }

        @Override
        public void onRequestToJoinDeclined(String groupId, String groupName,
                                            String decliner, String reason) {
            for (IEMGroupListener listener : listeners) {
                // Forwarded as onApplicationDeclined, passing the decliner and reason through
                // unchanged.
                listener.onApplicationDeclined(groupId, groupName, decliner, reason);
            }
        }

        @Override
        public void onInvitationAccepted(String groupId, String invitee, String reason) {
            for (IEMGroupListener listener : listeners) {
                listener.onInvitationAccepted(groupId, invitee, reason);
            }
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            for (IEMGroupListener listener : listeners) {
                listener.onInvitationDeclined(groupId, invitee, reason);
            }
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {

            for (IEMGroupListener listener : listeners) {
                listener.onUserRemoved(groupId, groupName);
            }
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            for (IEMGroupListener listener : listeners) {
                listener.onGroupDestroyed(groupId, groupName);
            }
        }

        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            //自动同意
            for (IEMGroupListener listener : listeners) {
                // The inviter and invitation message are passed through unchanged to each
                // listener.
                listener.onAutoAcceptInvitationFromGroup(groupId, inviter, inviteMessage);
            }
        }
    };

    /**
     * Null and duplicate listeners are skipped; each new listener makes the shared SDK listener go
     * to the group manager again, not only the first one.
     */
    public static synchronized void addListener(IEMGroupListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
        }
    }

    /**
     * The emptiness check runs whether or not anything was removed, so calling with a null or
     * unknown listener on an empty list still unregisters the SDK listener.
     */
    public static synchronized void removeListener(IEMGroupListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        if (listeners.isEmpty()) {
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
        }
    }

}
