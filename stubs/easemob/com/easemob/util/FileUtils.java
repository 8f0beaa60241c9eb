/* Stand-in for the Easemob 2.x SDK class com.easemob.util.FileUtils, written from the app's callers. */
package com.easemob.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class FileUtils {
    /** Opens the file in an app that views its type. */
    public static void openFile(File file, Activity activity) {
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开" + name + "的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
