/* Stand-in for the Easemob 2.x SDK class com.easemob.exceptions.EaseMobException, written from the app's callers. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }
}
