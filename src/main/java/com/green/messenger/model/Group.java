/*
 * Describes a group by id, description and owner id, with its members held as a list of Point
 * entries.
 */
package com.green.messenger.model;

import java.util.List;

public interface Group {
	public String getId();
	public String getDesc();
	public List<Point> getMembers();
	public String getOwnerId();
	
	public void setId(String id);
	public void setDesc(String desc);
	public void setMembers(List<Point> member);
	public void setOwnerId(String ownerId);
}
