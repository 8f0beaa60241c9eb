// Stand-in for SingSound mrouter's local paths: the mock exam recordings folder (ends in '/').
package com.singsound.mrouter.core;

import android.content.Context;

import java.io.File;

public class NativeConfigs {

    public static String getMockExamRecordPath(Context context) {
        File dir = new File(context.getFilesDir(), "mockexam/record");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
