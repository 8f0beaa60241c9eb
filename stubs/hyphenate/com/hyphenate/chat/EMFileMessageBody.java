/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMFileMessageBody, written from the app's callers.
 * Sender and receiver run on this machine, so the remote URL of an attachment is the file: URL of the
 * sender's file; the receiver copies it into its own folder (EMChatManager).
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
            remoteUrl = file.toURI().toString();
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
