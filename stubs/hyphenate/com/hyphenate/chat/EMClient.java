/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMClient, written from the app's callers.
 * Login state and the managers; login/logout go to the /imsvc service (ImServiceClient), whose poll loop
 * hands arriving messages to the chat manager and connection changes to the connection listeners.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.adapter.ImServiceClient;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private volatile String currentUser;
    private volatile boolean connected;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();

    private final ImServiceClient.Sink sink = new ImServiceClient.Sink() {
        @Override
        public void onMessages(JSONArray messages) {
            chatManager.received(messages);
        }

        @Override
        public void onConnection(boolean isConnected, int error) {
            connected = isConnected;
            for (EMConnectionListener l : connectionListeners) {
                if (isConnected) l.onConnected();
                else l.onDisconnected(error);
            }
        }
    };

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The options are ignored in this stub, unlike the SDK, which configures the client from them.
     */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Folder for the attachments of arriving messages. */
    File attachmentDir() {
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "imsvc");
        dir.mkdirs();
        return dir;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread("imsvc-login") {
            @Override
            public void run() {
                try {
                    ImServiceClient.post("/imsvc/login", ImServiceClient.json("user", username, "password", password));
                } catch (IOException e) {
                    callback.onError(ImServiceClient.ERROR_NETWORK, String.valueOf(e.getMessage()));
                    return;
                } catch (ImServiceClient.ImException e) {
                    callback.onError(ImServiceClient.ERROR_GENERAL, e.getMessage());
                    return;
                }
                ImServiceClient.disconnect(sink);
                currentUser = username;
                ImServiceClient.connect(username, sink);
                sink.onConnection(true, 0);
                callback.onSuccess();
            }
        }.start();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        ImServiceClient.disconnect(sink);
        currentUser = null;
        connected = false;
        // Logout here completes at once and calls back on the caller's thread, unlike the SDK's
        // logout with a callback, which does its work in the background.
        if (callback != null) callback.onSuccess();
    }

    /** True while a user is logged in (nothing is kept across process starts). */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null && connected;
    }

    String getCurrentUser() {
        return currentUser;
    }

    /** The nick only names the user in push notifications, which this service has none of. */
    public boolean updateCurrentUserNick(String nickname) {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }
}
