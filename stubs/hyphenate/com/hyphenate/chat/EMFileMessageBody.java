/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMFileMessageBody, written from the app's callers.
 * The remote URL of an attachment is the server's address of it: sending uploads the file, and the
 * receiver downloads it from there into its own folder (EMChatManager).
 */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    String localUrl;
    String remoteUrl;
    String fileName;
    String secret = "";
    EMDownloadStatus downloadStatus = EMDownloadStatus.SUCCESSED;

    EMFileMessageBody(File file) {
        if (file != null) {
            localUrl = file.getAbsolutePath();
            fileName = file.getName();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("remoteUrl", remoteUrl).put("fileName", fileName).put("secret", secret);
    }
}
