/*
 * Defines a notification with the same sender, recipient, id, body, offline flag, time, type and
 * extension fields as Message. It adds a task id, a node id and an integer state code. getContent
 * renders it as an XML Element, so each implementation fixes how these fields appear on the wire.
 */
package com.green.messenger.model;

import com.green.framework.util.xml.Element;

import java.util.Date;

public interface Notify {

	public String getFrom();

	public void setFrom(String from);

	public String getTo();

	public void setTo(String to);

	public String getId();

	public void setId(String id);

	public String getTaskId();

	public void setTaskId(String taskId);

	public String getNodeId();

	public void setNodeId(String nodeId);

	public int getStateCode();

	public void setStateCode(int stateCode);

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
