/*
 * Defines a chat message: sender, recipient, ids, a Body, an offline flag, a time, an integer type
 * and an extension string. getContent returns the message rendered as an XML Element, so each
 * implementation decides the wire layout.
 */
package com.green.messenger.model;

import com.green.framework.util.xml.Element;

import java.util.Date;

public interface Message {

	public String getFrom();
	
	public void setFrom(String from);
	
	public String getTo();
	
	public void setTo(String to);
	
	public String getId();
	
	public void setId(String id);
	
	public String getResourceId();
	
	public void setResourceId(String resourceId);
	
	public Body getBody();
	
	public void setBody(Body body);
	
	public boolean getAllowOffline();
	
	public void setAllowOffline(boolean allowOffline);
	
	public Date getTime();
	
	public void setTime(Date time);
	
	public int getType();
	
	public void setType(int type);
	
	public Element getContent();
		
	public String getExtBody();
	
	public void setExtBody(String extBody);
	
}
