/*
 * Reads a server endpoint from the attributes of an XML Element into host, port and SSL fields.
 * The scheme follows the SSL flag, and the URL is built from scheme, host and port. Lookups decode
 * XML escapes and return "" when no element was given.
 */
package com.green.messenger.model.impl;

import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.impl.NSElement;
import com.green.messenger.model.CloudServer;

public class GMCloudServer implements CloudServer {

	private Element el = null;

	private boolean sslState = false;

	private String host = "";
	private int port = 0;
	private String scheme = "http"; // http or https

	/**
	 * With a null element every lookup yields "", giving host "", port 0 and plain http.
	 */
	public GMCloudServer(Element el) {
		this.el = el;
		this.setHost(this.getValue("host"));
		this.setPort(this.intValue("port"));
		if (this.getValue("ssl").equals("1")) {
			this.setSslState(true);
		} else {
			this.setSslState(false);
		}
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public String getScheme() {
		return scheme;
	}

	@Override
	public void setSecheme(String secheme) {
		this.scheme = secheme;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	public boolean getSslState() {
		return sslState;
	}

	/**
	 * Overwrites scheme on each call, so a scheme set earlier through setSecheme is lost once this
	 * runs.
	 */
	@Override
	public void setSslState(boolean sslState) {
		this.sslState = sslState;
		if (this.sslState) {
			this.scheme = "https";
		} else {
			this.scheme = "http";
		}
	}

	@Override
	public String getValue(String fieldId) {
		return isNull() ? "" : NSElement.xmlDecoding(el.getAttributeValue(fieldId));
	}

	@Override
	public int intValue(String fieldId) {
		String str = this.getValue(fieldId);
		// An empty value maps to 0; any other non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		return str.equals("") ? 0 : Integer.valueOf(str);
	}

	@Override
	public String getUrl() {
		String sns = scheme + "://" + host;
		if (!(("http".equals(scheme) && this.getPort() == 80) || ("https".equals(scheme) && this.getPort() == 443)))
			sns += ":" + this.getPort();
		return sns;
	}

	public boolean isNull() {
		if (el == null)
			return true;
		return false;
	}

}
