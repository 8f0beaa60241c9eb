/*
 * Bundles one outgoing item with its id, request, callback, result and first-send flag. The
 * request, callback and result are untyped Objects, and MESSAGE and NOTIFY are the two type codes
 * declared for getType.
 */
package com.green.messenger.model;

public interface MessageInfo {

	public static final int MESSAGE = 0;

	public static final int NOTIFY = 1;

	public String getId();

	public Object getResult();

	public void setResult(Object result);

	public void setId(String id);

	public boolean isFirstSend();

	public void setFirstSend(boolean firstSend);

	public Object getRequest();

	public void setRequest(Object request);

	public Object getCallback();

	public void setCallback(Object callback);

	public int getType();

	public void setType(int type);

}
