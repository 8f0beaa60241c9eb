/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMVoiceMessageBody, written from the app's callers. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.VOICE;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("length", length);
    }
}
