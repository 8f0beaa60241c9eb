/*
 * Checked exception whose four constructors pass their arguments straight to Exception; it adds no
 * state or behavior.
 */
package com.melsarel.green.one.lib.util.exceptions;

public class InvalidMemoryTypeException extends Exception {

    public InvalidMemoryTypeException() {
        super();
    }

    public InvalidMemoryTypeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidMemoryTypeException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidMemoryTypeException(Throwable throwable) {
        super(throwable);
    }

}
