/* Stand-in for the Easemob 2.x SDK class com.easemob.util.PathUtil, written from the app's callers: the SDK's folders on the device. */
package com.easemob.util;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    private static File dir(String name) {
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "easemob"), name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    File getVoicePath() {
        return dir("voice");
    }
}
