/* Stand-in for the Hyphenate 3.x SDK interface com.hyphenate.EMCallBack, written from the app's callers. */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
