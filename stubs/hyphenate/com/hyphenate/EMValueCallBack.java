/* Stand-in for the Hyphenate 3.x SDK interface com.hyphenate.EMValueCallBack, written from the app's callers. */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
