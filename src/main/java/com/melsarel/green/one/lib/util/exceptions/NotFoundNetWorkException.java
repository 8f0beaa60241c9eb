/*
 * Checked exception that only forwards the four standard Exception constructor forms to its
 * superclass, adding no other state.
 */
package com.melsarel.green.one.lib.util.exceptions;

public class NotFoundNetWorkException extends Exception {

	private static final long serialVersionUID = -3320085393392122746L;

    public NotFoundNetWorkException() {
        super();
    }

    public NotFoundNetWorkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotFoundNetWorkException(String detailMessage) {
        super(detailMessage);
    }

    public NotFoundNetWorkException(Throwable throwable) {
        super(throwable);
    }

}
