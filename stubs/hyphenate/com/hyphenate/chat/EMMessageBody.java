/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMMessageBody, written from the app's callers.
 * Each body turns into the "body" object of the /imsvc protocol and back.
 */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    abstract EMMessage.Type type();

    abstract void write(JSONObject json) throws JSONException;

    static EMMessageBody read(EMMessage.Type type, JSONObject j) {
        EMFileMessageBody body;
        switch (type) {
            case TXT:
                return new EMTextMessageBody(j.optString("msg"));
            case CMD:
                return new EMCmdMessageBody(j.optString("action"));
            case LOCATION:
                return new EMLocationMessageBody(j.optString("address"), j.optDouble("lat"), j.optDouble("lng"));
            case IMAGE:
                body = new EMImageMessageBody(null);
                break;
            case VOICE:
                body = new EMVoiceMessageBody(null, j.optInt("length"));
                break;
            case VIDEO:
                body = new EMVideoMessageBody(null, null, j.optInt("length"));
                break;
            default:
                body = new EMNormalFileMessageBody(null);
                break;
        }
        body.remoteUrl = j.optString("remoteUrl");
        body.fileName = j.optString("fileName");
        body.secret = j.optString("secret");
        body.downloadStatus = EMFileMessageBody.EMDownloadStatus.PENDING;
        return body;
    }
}
