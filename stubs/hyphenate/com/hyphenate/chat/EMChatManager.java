/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMChatManager, written from the app's
 * callers. Conversations are kept in memory per logged-in user; sendMessage posts to /imsvc/send (a file
 * uploaded first), and the messages that the poll loop brings are stored in their conversations and handed
 * to the listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.adapter.ImServiceClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsvc-send");
        t.setDaemon(true);
        return t;
    });

    EMChatManager() {
    }

    /** The conversations of the logged-in user. */
    private Map<String, EMConversation> store() {
        String user = EMClient.getInstance().getCurrentUser();
        synchronized (stores) {
            Map<String, EMConversation> s = stores.get(user == null ? "" : user);
            if (s == null) {
                s = new Hashtable<>();
                stores.put(user == null ? "" : user, s);
            }
            return s;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return store();
    }

    /** Conversations live in memory only, so they are always loaded. */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String id) {
        return store().get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        Map<String, EMConversation> s = store();
        synchronized (s) {
            EMConversation c = s.get(id);
            if (c == null && createIfNotExists) {
                c = new EMConversation(id, type);
                s.put(id, c);
            }
            return c;
        }
    }

    private EMConversation conversationOf(EMMessage m) {
        EMConversation.EMConversationType type = m.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : m.getChatType() == EMMessage.ChatType.ChatRoom
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        return getConversation(m.conversationId(), type, true);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation c = store().remove(id);
        if (c != null && deleteMessages) c.clearAllMessages();
        return c != null;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation c : new ArrayList<>(store().values())) c.markAllMessagesAsRead();
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : new ArrayList<>(store().values())) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) return m;
        }
        return null;
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage m : messages) conversationOf(m).appendMessage(m);
    }

    public void saveMessage(EMMessage message) {
        conversationOf(message).appendMessage(message);
    }

    /** Keeps the message in its conversation and sends it; the message's status callback tells the outcome. */
    public void sendMessage(final EMMessage message) {
        conversationOf(message).appendMessage(message);
        message.setStatus(EMMessage.Status.INPROGRESS);
        sender.execute(() -> {
            try {
                if (EMClient.getInstance().getCurrentUser() == null) {
                    message.sent(false, ImServiceClient.ERROR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody f = (EMFileMessageBody) message.getBody();
                    f.remoteUrl = ImServiceClient.upload(f.localUrl);
                }
                ImServiceClient.post("/imsvc/send", message.toJson());
                message.sent(true, 0, null);
            } catch (IOException | JSONException e) {
                message.sent(false, ImServiceClient.ERROR_NETWORK, String.valueOf(e.getMessage()));
            } catch (ImServiceClient.ImException e) {
                message.sent(false, ImServiceClient.ERROR_GENERAL, e.getMessage());
            }
        });
    }

    /** Marks the message read here; the service carries no read receipts. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMMessage m = getMessage(messageId);
        if (m == null) throw new HyphenateException(ImServiceClient.ERROR_GENERAL, "message " + messageId + " not found");
        m.setUnread(false);
    }

    public void downloadFile(final String remoteUrl, final String localFilePath, final Map<String, String> headers, final EMCallBack callback) {
        new Thread("imsvc-download") {
            @Override
            public void run() {
                try {
                    copy(remoteUrl, new File(localFilePath), headers);
                    // Progress is reported only once, as 100, after the whole file is copied,
                    // unlike the SDK, which reports progress while the download runs.
                    callback.onProgress(100, null);
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onError(ImServiceClient.ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }

    private static void copy(String url, File to, Map<String, String> headers) throws IOException {
        URLConnection c = new URL(url).openConnection();
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Messages from the poll loop: attachments fetched, stored in their conversations, listeners told. */
    void received(JSONArray array) {
        EMClient client = EMClient.getInstance();
        List<EMMessage> messages = new ArrayList<>();
        List<EMMessage> cmds = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            EMMessage m;
            try {
                m = EMMessage.fromJson(array.getJSONObject(i));
            } catch (JSONException | IllegalArgumentException e) {
                continue;
            }
            if (client.contactManager().isBlocked(m.getFrom())
                    || m.getChatType() == EMMessage.ChatType.GroupChat && client.groupManager().isBlocked(m.getTo())) {
                continue;
            }
            if (m.getType() == EMMessage.Type.CMD) {
                cmds.add(m);
                continue;
            }
            if (m.getBody() instanceof EMFileMessageBody) {
                EMFileMessageBody f = (EMFileMessageBody) m.getBody();
                File local = new File(client.attachmentDir(), m.getMsgId() + "_" + f.fileName);
                try {
                    copy(f.remoteUrl, local, null);
                    f.localUrl = local.getAbsolutePath();
                    f.downloadStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
                } catch (IOException e) {
                    f.downloadStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
                }
            }
            conversationOf(m).appendMessage(m);
            messages.add(m);
        }
        for (EMMessageListener l : listeners) {
            if (!messages.isEmpty()) l.onMessageReceived(messages);
            if (!cmds.isEmpty()) l.onCmdMessageReceived(cmds);
        }
    }
}
