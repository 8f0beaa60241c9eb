/* Stand-in for the Easemob 2.x SDK class com.easemob.chat.EMChat, written from the app's callers. */
package com.easemob.chat;

import android.content.Context;

import java.io.File;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context context;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Folder for the attachments of arriving messages. */
    File attachmentDir() {
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "imsvc2");
        dir.mkdirs();
        return dir;
    }
}
