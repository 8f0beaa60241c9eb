/* Stand-in for the Easemob 2.x SDK class com.easemob.chat.NormalFileMessageBody, written from the app's callers. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    long fileSize;

    public NormalFileMessageBody() {
        super(null);
    }

    public NormalFileMessageBody(File file) {
        super(file);
        if (file != null) fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.FILE;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("fileSize", fileSize);
    }
}
