/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMContactManager, written from the app's
 * callers. Contacts live on the /imsvc service (contact/add, contact/remove, contacts); it has no
 * invitations, so adding makes a contact at once. The black list is kept on this client: messages from
 * its users are dropped on arrival.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.adapter.ImServiceClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final List<String> blackList = new ArrayList<>();
    private volatile EMContactListener listener;

    EMContactManager() {
    }

    private static Object call(String path, String contact) throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) throw new HyphenateException(ImServiceClient.ERROR_NOT_LOGGED_IN, "not logged in");
        try {
            return contact == null ? ImServiceClient.get(path + "?user=" + ImServiceClient.enc(user))
                    : ImServiceClient.post(path, ImServiceClient.json("user", user, "contact", contact));
        } catch (IOException e) {
            throw new HyphenateException(ImServiceClient.ERROR_NETWORK, String.valueOf(e.getMessage()));
        } catch (ImServiceClient.ImException e) {
            throw new HyphenateException(ImServiceClient.ERROR_GENERAL, e.getMessage());
        }
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return ImServiceClient.strings((JSONArray) call("/imsvc/contacts", null));
    }

    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        call("/imsvc/contact/add", toAddUsername);
        if (listener != null) listener.onContactAdded(toAddUsername);
    }

    public void deleteContact(String username) throws HyphenateException {
        call("/imsvc/contact/remove", username);
        if (listener != null) listener.onContactDeleted(username);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        addContact(username, null);
    }

    /** Nothing waits for an answer on this service, so declining leaves things as they are. */
    public void declineInvitation(String username) {
    }

    public void setContactListener(EMContactListener contactListener) {
        listener = contactListener;
    }

    public synchronized List<String> getBlackListFromServer() {
        return new ArrayList<>(blackList);
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    public synchronized void addUserToBlackList(String username, boolean both) {
        if (!blackList.contains(username)) blackList.add(username);
    }

    public synchronized void removeUserFromBlackList(String username) {
        blackList.remove(username);
    }

    synchronized boolean isBlocked(String username) {
        return blackList.contains(username);
    }
}
