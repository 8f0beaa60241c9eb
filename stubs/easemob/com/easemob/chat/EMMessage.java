/*
 * Stand-in for the Easemob 2.x SDK class com.easemob.chat.EMMessage, written from the app's callers.
 * A message with its body and attributes; toJson/fromJson give the message object of the /imsvc protocol,
 * and it travels in Intents as a Parcelable.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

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

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;
    private final JSONObject attributes = new JSONObject();
    private boolean unread;
    private boolean listened;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    private static EMMessage send(MessageBody body, String to) {
        EMMessage m = createSendMessage(body.type());
        m.body = body;
        m.to = to;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return send(new TextMessageBody(content), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return send(new VoiceMessageBody(new File(filePath), timeLength), username);
    }

    /** The image is sent as it is, so sendOriginalImage changes nothing here. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return send(new ImageMessageBody(new File(filePath)), username);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return send(new NormalFileMessageBody(new File(filePath)), username);
    }

    public void addBody(MessageBody body) {
        this.body = body;
        this.type = body.type();
    }

    public MessageBody getBody() {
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

    /** Sets the receiver (user or group). */
    public void setReceipt(String username) {
        this.to = username;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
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

    public void setAttribute(String key, String value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStringAttribute(String key) throws EaseMobException {
        if (!attributes.has(key)) throw new EaseMobException("attribute " + key + " not found");
        return attributes.optString(key);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        return attributes.optBoolean(key, defaultValue);
    }

    /** The conversation this message belongs to: the group, or the other user of a single chat. */
    String conversationId() {
        return chatType != ChatType.Chat || direct == Direct.SEND ? to : from;
    }

    JSONObject toJson() throws JSONException {
        JSONObject b = new JSONObject();
        body.write(b);
        return new JSONObject().put("msgId", msgId).put("from", from).put("to", to)
                .put("chatType", chatType == ChatType.Chat ? "single" : "group")
                .put("type", type.name().toLowerCase()).put("body", b).put("attrs", attributes).put("time", msgTime);
    }

    /** An arriving message; the types that the older screens have no body for are refused. */
    static EMMessage fromJson(JSONObject j) throws JSONException {
        Type type = Type.valueOf(j.getString("type").toUpperCase());
        // Arriving VIDEO, LOCATION and CMD messages are refused in this stub, and so is any
        // message of those types passed through createFromParcel, which goes through here; unlike
        // this, the Easemob SDK receives all three types, each with its own body class.
        if (type != Type.TXT && type != Type.IMAGE && type != Type.VOICE && type != Type.FILE) {
            throw new JSONException("no body for " + type);
        }
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.msgId = j.getString("msgId");
        m.from = j.optString("from");
        m.to = j.optString("to");
        m.chatType = "group".equals(j.optString("chatType")) ? ChatType.GroupChat : ChatType.Chat;
        m.msgTime = j.optLong("time", m.msgTime);
        m.body = MessageBody.read(type, j.optJSONObject("body") == null ? new JSONObject() : j.getJSONObject("body"));
        JSONObject attrs = j.optJSONObject("attrs");
        if (attrs != null) {
            for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String k = it.next();
                m.attributes.put(k, attrs.get(k));
            }
        }
        m.unread = true;
        m.status = Status.SUCCESS;
        return m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(listened ? 1 : 0);
        dest.writeInt(isAcked ? 1 : 0);
        dest.writeString(body instanceof FileMessageBody ? ((FileMessageBody) body).localUrl : null);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            try {
                EMMessage m = fromJson(new JSONObject(in.readString()));
                m.direct = Direct.valueOf(in.readString());
                m.status = Status.valueOf(in.readString());
                m.unread = in.readInt() == 1;
                m.listened = in.readInt() == 1;
                m.isAcked = in.readInt() == 1;
                String localUrl = in.readString();
                if (m.body instanceof FileMessageBody) ((FileMessageBody) m.body).localUrl = localUrl;
                return m;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
