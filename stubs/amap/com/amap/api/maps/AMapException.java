// Stand-in for the AMap SDK's error: a message and an error code (0 means none).
package com.amap.api.maps;

public class AMapException extends Exception {

    /** The AMap service behind the stand-ins is not rebuilt. */
    public static final int ERROR_CODE_NO_SERVICE = 27;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
