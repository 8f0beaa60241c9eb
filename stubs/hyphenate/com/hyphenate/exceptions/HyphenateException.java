/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.exceptions.HyphenateException, written from the app's callers. */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
