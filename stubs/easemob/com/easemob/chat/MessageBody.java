/*
 * Stand-in for the Easemob 2.x SDK class com.easemob.chat.MessageBody, written from the app's callers.
 * Each body turns into the "body" object of the /imsvc protocol and back.
 */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {

    abstract EMMessage.Type type();

    abstract void write(JSONObject json) throws JSONException;

    static MessageBody read(EMMessage.Type type, JSONObject j) {
        FileMessageBody f;
        switch (type) {
            case TXT:
                return new TextMessageBody(j.optString("msg"));
            case IMAGE:
                f = new ImageMessageBody(null);
                break;
            case VOICE:
                f = new VoiceMessageBody(null, j.optInt("length"));
                break;
            default:
                f = new NormalFileMessageBody(null);
                ((NormalFileMessageBody) f).fileSize = j.optLong("fileSize");
                break;
        }
        f.remoteUrl = j.optString("remoteUrl");
        f.fileName = j.optString("fileName");
        f.secret = j.optString("secret");
        return f;
    }
}
