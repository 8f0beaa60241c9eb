// Stand-in for the Tencent TBS core download/install listener. No X5 core is downloaded here, so
// nothing calls it.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadProgress(int progress);

    void onDownloadFinish(int errorCode);

    void onInstallFinish(int errorCode);
}
