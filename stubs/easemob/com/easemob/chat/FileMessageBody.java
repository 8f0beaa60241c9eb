/*
 * Stand-in for the Easemob 2.x SDK class com.easemob.chat.FileMessageBody, written from the app's callers.
 * The remote URL of an attachment is the server's address of it: sending uploads the file, and the
 * receiver downloads it from there into its own folder (EMChatManager). It travels in Intents.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public abstract class FileMessageBody extends MessageBody implements Parcelable {

    String fileName;
    String localUrl;
    String remoteUrl;
    String secret = "";
    EMCallBack downloadCallback;

    FileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /** Told the outcome of fetching the attachment of an arriving message. */
    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("remoteUrl", remoteUrl).put("fileName", fileName).put("secret", secret);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JSONObject json = new JSONObject();
        try {
            write(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dest.writeString(type().name());
        dest.writeString(json.toString());
        dest.writeString(localUrl);
    }

    public static final Creator<FileMessageBody> CREATOR = new Creator<FileMessageBody>() {
        @Override
        public FileMessageBody createFromParcel(Parcel in) {
            try {
                EMMessage.Type type = EMMessage.Type.valueOf(in.readString());
                FileMessageBody body = (FileMessageBody) read(type, new JSONObject(in.readString()));
                body.localUrl = in.readString();
                return body;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public FileMessageBody[] newArray(int size) {
            return new FileMessageBody[size];
        }
    };
}
