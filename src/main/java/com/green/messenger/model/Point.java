/*
 * Describes one addressable endpoint by id, description, key, domain id, token and integer record
 * id, with its state held as a Messenger.PointState value.
 */
package com.green.messenger.model;

import com.green.messenger.util.Messenger;

public interface Point {
	public String getId();
	
	public void setId(String id);
	
	public String getDesc();
	
	public void setDesc(String desc);
	
	public String getKey();
	
	public void setKey(String key);
	
	public String getDomainId();
	
	public void setDomainId(String domainId);
	
	public Messenger.PointState getState();
	
	public void setState(Messenger.PointState state);
	
	public String getToken();
	
	public void setToken(String token);
	
	public int getRecordId();
	
	public void setRecordId(int recordId);
}
