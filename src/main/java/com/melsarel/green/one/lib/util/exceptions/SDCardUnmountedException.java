/*
 * Checked exception that only forwards the four standard Exception constructor forms to its
 * superclass and adds nothing else.
 */
package com.melsarel.green.one.lib.util.exceptions;

public class SDCardUnmountedException extends Exception {

	private static final long serialVersionUID = 1L;

    public SDCardUnmountedException() {
        super();
    }

    public SDCardUnmountedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SDCardUnmountedException(String detailMessage) {
        super(detailMessage);
    }

    public SDCardUnmountedException(Throwable throwable) {
        super(throwable);
    }


}
