/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMMessage, written from the app's callers.
 * A message with its body and attributes; toJson/fromJson give the message object of the /imsvc protocol.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.adapter.message.EMAMessage;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong SEQ = new AtomicLong();

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private volatile Status status = Status.CREATE;
    private String msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private final JSONObject attributes = new JSONObject();
    private boolean unread;
    private boolean listened;
    private boolean delivered;
    private int progress;
    EMCallBack statusCallback;

    public EMMessage(EMAMessage message) {
        this.from = message.from;
        this.to = message.to;
        this.body = message.body;
        this.direct = Direct.SEND;
        this.chatType = ChatType.values()[message.chatType];
        this.type = body == null ? Type.TXT : body.type();
    }

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        if (direct == Direct.SEND) {
            from = EMClient.getInstance().getCurrentUser();
        }
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.unread = true;
        return m;
    }

    private static EMMessage send(EMMessageBody body, String to) {
        EMMessage m = createSendMessage(body.type());
        m.body = body;
        m.to = to;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return send(new EMTextMessageBody(content), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return send(new EMVoiceMessageBody(new File(filePath), timeLength), username);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        return send(new EMVideoMessageBody(videoPath, thumbPath, timeLength), username);
    }

    /** The image is sent as it is, so sendOriginalImage changes nothing here. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return send(new EMImageMessageBody(new File(filePath)), username);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String username) {
        return send(new EMLocationMessageBody(locationAddress, latitude, longitude), username);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return send(new EMNormalFileMessageBody(new File(filePath)), username);
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
        this.type = body.type();
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    /**
     * No line of this stub ever sets delivered, so this always gives false; in the SDK the flag
     * turns true once the recipient's delivery acknowledgement arrives.
     */
    public boolean isDelivered() {
        return delivered;
    }

    public int progress() {
        return progress;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    private void putAttribute(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, boolean value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        putAttribute(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        if (!attributes.has(key)) {
            throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
        }
        return attributes.optString(key);
    }

    public String getStringAttribute(String key, String defaultValue) {
        return attributes.has(key) ? attributes.optString(key) : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        return attributes.optBoolean(key, defaultValue);
    }

    static final int ATTRIBUTE_NOT_FOUND = 1;

    /** The conversation this message belongs to: the group/room, or the other user of a single chat. */
    String conversationId() {
        return chatType != ChatType.Chat || direct == Direct.SEND ? to : from;
    }

    /**
     * No line here calls onProgress on the status callback, so progress() reads 0 until a
     * successful send sets it to 100, and a failed send leaves it unchanged; the SDK instead
     * reports attachment upload progress through onProgress as it goes.
     */
    void sent(boolean ok, int code, String error) {
        progress = ok ? 100 : progress;
        status = ok ? Status.SUCCESS : Status.FAIL;
        if (statusCallback != null) {
            if (ok) statusCallback.onSuccess();
            else statusCallback.onError(code, error);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject b = new JSONObject();
        body.write(b);
        return new JSONObject().put("msgId", msgId).put("from", from).put("to", to)
                .put("chatType", chatType == ChatType.Chat ? "single" : "group")
                .put("type", type == Type.TXT ? "txt" : type.name().toLowerCase())
                .put("body", b).put("attrs", attributes).put("time", msgTime);
    }

    static EMMessage fromJson(JSONObject j) throws JSONException {
        String t = j.getString("type");
        EMMessage m = createReceiveMessage("txt".equals(t) ? Type.TXT : Type.valueOf(t.toUpperCase()));
        m.msgId = j.getString("msgId");
        m.from = j.optString("from");
        m.to = j.optString("to");
        m.chatType = "group".equals(j.optString("chatType")) ? ChatType.GroupChat : ChatType.Chat;
        m.msgTime = j.optLong("time", m.msgTime);
        m.body = EMMessageBody.read(m.type, j.optJSONObject("body") == null ? new JSONObject() : j.getJSONObject("body"));
        JSONObject attrs = j.optJSONObject("attrs");
        if (attrs != null) {
            for (java.util.Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String k = it.next();
                m.attributes.put(k, attrs.get(k));
            }
        }
        m.status = Status.SUCCESS;
        return m;
    }
}
