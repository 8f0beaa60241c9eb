/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMImageMessageBody, written from the app's callers. The image is its own thumbnail. */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return downloadStatus;
    }

    public String thumbnailLocalPath() {
        return localUrl;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }
}
