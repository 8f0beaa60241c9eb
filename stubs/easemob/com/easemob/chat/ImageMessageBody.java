/* Stand-in for the Easemob 2.x SDK class com.easemob.chat.ImageMessageBody, written from the app's callers. The image is its own thumbnail. */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }
}
