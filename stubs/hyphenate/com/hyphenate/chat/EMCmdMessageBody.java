/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMCmdMessageBody, written from the app's callers. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.CMD;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("action", action);
    }
}
