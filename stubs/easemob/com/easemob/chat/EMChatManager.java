/*
 * Stand-in for the Easemob 2.x SDK class com.easemob.chat.EMChatManager, written from the app's callers.
 * Login state and conversations (in memory, per logged-in user) on the /imsvc service (ImServiceClient):
 * login → /imsvc/login and the poll loop, sendMessage → /imsvc/send (a file uploaded first); arriving messages
 * are stored in their conversations and reach the listeners registered for EventNewMessage.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.hyphenate.chat.adapter.ImServiceClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private volatile String currentUser;
    private final EMChatOptions chatOptions = new EMChatOptions();
    private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsvc-easemob");
        t.setDaemon(true);
        return t;
    });

    private final ImServiceClient.Sink sink = new ImServiceClient.Sink() {
        @Override
        public void onMessages(JSONArray messages) {
            received(messages);
        }

        @Override
        public void onConnection(boolean connected, int error) {
        }
    };

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(() -> {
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
            callback.onSuccess();
        });
    }

    public void logout(EMCallBack callback) {
        ImServiceClient.disconnect(sink);
        currentUser = null;
        if (callback != null) callback.onSuccess();
    }

    /** The conversations of the logged-in user. */
    private Hashtable<String, EMConversation> store() {
        String user = currentUser == null ? "" : currentUser;
        synchronized (stores) {
            Hashtable<String, EMConversation> s = stores.get(user);
            if (s == null) stores.put(user, s = new Hashtable<>());
            return s;
        }
    }

    /** Conversations live in memory only, so they are always loaded. */
    public void loadAllConversations() {
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return store();
    }

    /** The conversation with a user or group, made if there is none yet. */
    public EMConversation getConversation(String username) {
        Hashtable<String, EMConversation> s = store();
        synchronized (s) {
            EMConversation c = s.get(username);
            if (c == null) s.put(username, c = new EMConversation(username));
            return c;
        }
    }

    public boolean deleteConversation(String username) {
        return store().remove(username) != null;
    }

    /** Empties the conversation and keeps it. */
    public boolean clearConversation(String username) {
        EMConversation c = store().get(username);
        if (c != null) c.clear();
        return c != null;
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (listeners) {
            listeners.put(listener, Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Keeps the message in its conversation and sends it; callback tells the outcome. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        getConversation(message.conversationId()).addMessage(message);
        message.status = EMMessage.Status.INPROGRESS;
        worker.execute(() -> {
            int code = ImServiceClient.ERROR_NOT_LOGGED_IN;
            String error = "not logged in";
            try {
                if (currentUser != null) {
                    if (message.getBody() instanceof FileMessageBody) {
                        FileMessageBody f = (FileMessageBody) message.getBody();
                        // onProgress is never called, not even while a file uploads, whereas the
                        // SDK reports upload progress.
                        f.remoteUrl = ImServiceClient.upload(f.localUrl);
                    }
                    ImServiceClient.post("/imsvc/send", message.toJson());
                    message.status = EMMessage.Status.SUCCESS;
                    if (callback != null) callback.onSuccess();
                    return;
                }
            } catch (IOException | JSONException e) {
                code = ImServiceClient.ERROR_NETWORK;
                error = String.valueOf(e.getMessage());
            } catch (ImServiceClient.ImException e) {
                code = ImServiceClient.ERROR_GENERAL;
                error = e.getMessage();
            }
            message.status = EMMessage.Status.FAIL;
            if (callback != null) callback.onError(code, error);
        });
    }

    /** Marks the message read here; the service carries no read receipts. */
    public void ackMessageRead(String username, String messageId) throws EaseMobException {
        for (EMConversation c : new ArrayList<>(store().values())) {
            EMMessage m = c.getMessage(messageId);
            if (m != null) {
                m.setUnread(false);
                return;
            }
        }
        throw new EaseMobException("message " + messageId + " not found");
    }

    /** Fetches the attachment of an arriving message again, telling its body's download callback. */
    public void asyncFetchMessage(final EMMessage message) {
        worker.execute(() -> fetch(message));
    }

    /** Messages that ask not to be notified (attribute em_ignore_notification). */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /** An image goes to the SDK's image folder under the name of its address, with its thumbnail "th" + name beside it. */
    private void fetch(EMMessage m) {
        if (!(m.getBody() instanceof FileMessageBody)) return;
        FileMessageBody f = (FileMessageBody) m.getBody();
        boolean image = f instanceof ImageMessageBody;
        String name = f.remoteUrl.substring(f.remoteUrl.lastIndexOf('/') + 1);
        File local = image ? new File(PathUtil.getInstance().getImagePath(), name)
                : new File(EMChat.getInstance().attachmentDir(), m.getMsgId() + "_" + f.fileName);
        m.status = EMMessage.Status.INPROGRESS;
        // The thumbnail is a full-size copy of the downloaded image and the download callback gets
        // no progress, unlike the SDK, which fetches a separate thumbnail.
        try (InputStream in = new URL(f.remoteUrl).openStream(); OutputStream out = new FileOutputStream(local);
             OutputStream thumb = image ? new FileOutputStream(new File(local.getParentFile(), "th" + name)) : null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
                if (thumb != null) thumb.write(b, 0, n);
            }
            f.localUrl = local.getAbsolutePath();
            m.status = EMMessage.Status.SUCCESS;
            if (f.downloadCallback != null) f.downloadCallback.onSuccess();
        } catch (IOException e) {
            m.status = EMMessage.Status.FAIL;
            if (f.downloadCallback != null) f.downloadCallback.onError(ImServiceClient.ERROR_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    /** Messages from the poll loop: attachments fetched, stored in their conversations, listeners told. */
    private void received(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            EMMessage m;
            try {
                m = EMMessage.fromJson(array.getJSONObject(i));
            } catch (JSONException | IllegalArgumentException e) {
                continue;
            }
            fetch(m);
            getConversation(m.conversationId()).addMessage(m);
            List<EMEventListener> told = new ArrayList<>();
            synchronized (listeners) {
                for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                    if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) told.add(e.getKey());
                }
            }
            // Only EventNewMessage is ever sent, so listeners registered for delivery, read or
            // offline events hear nothing, unlike the SDK, which reports those too.
            for (EMEventListener l : told) l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
        }
    }
}
