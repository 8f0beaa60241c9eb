/*
 * Checked exception base that keeps the Context it was built with and a fallback message. Every
 * constructor leads into the three-argument one. That constructor asks the overridable
 * getDefaultUserReadMessage for the fallback and substitutes a fixed string if the result is null.
 * getMessage returns the detail message unless it is empty, in which case the fallback is
 * returned.
 */
package com.melsarel.green.one.lib.util.exceptions;

import android.content.Context;

import com.melsarel.green.one.lib.util.StringUtil;

public class MdeskException extends Exception {
	
	private String defaultMsg;
	
	private static final long serialVersionUID = -7007269961449742878L;
	
	private final Context mContext;
	
	public MdeskException(Context context) {
        this(context, null, null);
    }
	
    /**
     * Construct a MdeskException with the specified detail message and cause.
     *
     * @param detailMessage the detail message for this exception
     * @param throwable the cause of this exception
     */
    public MdeskException(Context context, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mContext = context;
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // fields are initialized and must not depend on them.
        defaultMsg = getDefaultUserReadMessage(context);
        if(defaultMsg == null){
        	defaultMsg = "context.getString(R.string.unknown_error)";
        }
    }
    
    public MdeskException(Context context ,String detailMessage) {
    	   this(context, detailMessage, null);
    }
    
    public MdeskException(Context context ,Throwable throwable){
    	this(context,null,throwable);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getMessage() {
        String errorMsg = super.getMessage();
        if (StringUtil.isEmpty(errorMsg)) {
            errorMsg = defaultMsg;
        }
        return errorMsg;
    }
    
    protected String getDefaultUserReadMessage(Context context){
    	return "context.getString(R.string.unknown_error)";

    }
}
