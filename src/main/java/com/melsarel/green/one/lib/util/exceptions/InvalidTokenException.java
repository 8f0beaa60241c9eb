/*
 * ConnectionFailedException subtype that changes only the fallback text getMessage returns when no
 * detail message is set. None of its constructors take a return code, so getReturnCode on it
 * always returns null.
 */
package com.melsarel.green.one.lib.util.exceptions;

import android.content.Context;

public class InvalidTokenException extends ConnectionFailedException {


    private static final long serialVersionUID = 1L;

    public InvalidTokenException(Context context, String detailMessage,
            Throwable throwable) {
        super(context, detailMessage, throwable);
    }

    public InvalidTokenException(Context context, String detailMessage) {
        super(context, detailMessage);
    }

    public InvalidTokenException(Context context, Throwable throwable) {
        super(context, throwable);
    }

    public InvalidTokenException(Context context) {
        super(context);
    }

    @Override
	protected String getDefaultUserReadMessage(Context context) {

		return "context.getString(R.string.error_telecom_user_only)";
	}

}
