/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMNormalFileMessageBody, written from the app's callers. */
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {

    public EMNormalFileMessageBody(File file) {
        super(file);
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.FILE;
    }
}
