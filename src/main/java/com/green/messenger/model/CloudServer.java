/*
 * Describes a server endpoint through its host, port, scheme and SSL flag, a raw field lookup by
 * id, and the URL assembled from them.
 */
package com.green.messenger.model;

public interface CloudServer {

	public String getHost();

	public void setHost(String host);

	public String getScheme();

	public void setSecheme(String scheme);

	public int getPort();

	public void setPort(int port);

	public boolean getSslState();

	public void setSslState(boolean state);

	public String getValue(String fieldId);

	public int intValue(String fieldId);

	public String getUrl();

}
