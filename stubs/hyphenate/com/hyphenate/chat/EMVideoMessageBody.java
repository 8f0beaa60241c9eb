/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMVideoMessageBody (body of EMMessage.createVideoSendMessage), written from the app's callers. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int length;
    private final String thumbPath;

    EMVideoMessageBody(String videoPath, String thumbPath, int length) {
        super(videoPath == null ? null : new File(videoPath));
        this.thumbPath = thumbPath;
        this.length = length;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.VIDEO;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("length", length).put("thumbUrl", thumbPath == null ? "" : new File(thumbPath).toURI().toString());
    }
}
