/* Stand-in for the Easemob 2.x SDK class com.easemob.util.TextFormater, written from the app's callers. */
package com.easemob.util;

import java.text.DecimalFormat;

public class TextFormater {
    public static String getDataSize(long size) {
        DecimalFormat f = new DecimalFormat("###.00");
        if (size < 1024) return size + "bytes";
        if (size < 1024 * 1024) return f.format(size / 1024f) + "KB";
        if (size < 1024L * 1024 * 1024) return f.format(size / 1024f / 1024f) + "MB";
        return f.format(size / 1024f / 1024f / 1024f) + "GB";
    }
}
