/*
 * Holds the servers of one group as an ordered list, mapping each CloudServers method onto the
 * inherited ArrayList operation.
 */
package com.green.messenger.core.service.cloudserver.impl;

import com.green.messenger.core.service.cloudserver.CloudServers;
import com.green.messenger.model.CloudServer;

import java.util.ArrayList;

public class GMCloudServers extends ArrayList<CloudServer> implements CloudServers
{
	
	
	public GMCloudServers(){}
	
	//CloudServers/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void addCloudServer(CloudServer server) { add(server); }

	/**
	 * Out-of-range indexes throw IndexOutOfBoundsException, as ArrayList.get does.
	 */
	@Override
	public CloudServer getCloudServer(int i) { return get(i); }

	/**
	 * Returns null instead of throwing when the group is empty, and GMConfig.getServer passes that
	 * null through.
	 */
	@Override
	public CloudServer getFirstServer() { return size()>0 ? get(0) : null; }

	@Override
	public void removeCloudServer(int i) { remove(i); }

	@Override
	public void removeCloudServer(CloudServer server) { remove(server); }

	@Override
	public void clear() { super.clear(); }

	@Override
	public int size() { return super.size(); }	
}
