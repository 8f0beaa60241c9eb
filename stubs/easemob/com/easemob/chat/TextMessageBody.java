/* Stand-in for the Easemob 2.x SDK class com.easemob.chat.TextMessageBody, written from the app's callers. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.TXT;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("msg", message);
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
