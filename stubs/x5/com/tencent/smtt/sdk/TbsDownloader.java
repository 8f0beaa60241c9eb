// Stand-in for the Tencent TBS core downloader: no X5 core is needed, since the X5 WebView
// stand-in hands on to the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {

    public static boolean needDownload(Context context, boolean isQuery) {
        return false;
    }
}
