/*
 * MdeskException subtype for connection failures that can also carry an optional integer return
 * code. It overrides the fallback text that getMessage returns when no detail message is set.
 */
package com.melsarel.green.one.lib.util.exceptions;

import android.content.Context;

public class ConnectionFailedException extends MdeskException{
	
	private static final long serialVersionUID = -5037931109862361211L;
	 
	private static final String TAG = "ConnectionFailedException";
	 
	/**
	 * Stays null unless the constructor taking an Integer is used; getReturnCode hands it back
	 * unchanged.
	 */
	Integer retrunCode = null;
	
	public ConnectionFailedException(Context context, String detailMessage,
            Integer returnCode) {
		super(context, detailMessage);
		this.retrunCode = returnCode;
	}

	public ConnectionFailedException(Context context, String detailMessage) {
		super(context, detailMessage);
	}

	public ConnectionFailedException(Context context,Throwable throwable) {
        super(context,throwable);
    }
    public ConnectionFailedException(Context context) {
        super(context);
    }

	public ConnectionFailedException(Context context, String string, Throwable e) {
		super(context, string, e);
	}

	@Override
    protected String getDefaultUserReadMessage(Context context) {
        return "context.getString(R.string.unknown_network_error)";
    }

    public Integer getReturnCode() {
        return retrunCode;
    }


}
