// Stands in for the lanvatia SDK's AIEngineHelper (resource files for the native engine):
// copies an asset into the app's files directory once and gives its path.
package com.lanvatia;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AIEngineHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Path of the asset copied into the files directory; null when the app has no such asset. */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File out = new File(getFilesDir(context), name);
        if (out.exists()) {
            return out.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(name); FileOutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
