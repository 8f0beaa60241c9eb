/* Stand-in for the Easemob 2.x SDK interface com.easemob.EMCallBack, written from the app's callers. */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
