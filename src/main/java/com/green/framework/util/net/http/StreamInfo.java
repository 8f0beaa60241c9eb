/*
 * Bundles a response body stream with its length and type; checkStream tells whether a body was
 * attached.
 */
package com.green.framework.util.net.http;

import java.io.InputStream;

/**
 * Body stream of an HTTP response with its length and content type.
 */
public class StreamInfo {

	private InputStream stream;
	/**
	 * Stays 0 until setContentLength is called, so 0 does not prove an empty body.
	 */
	private long contentLength;
	private String contentType;

	public InputStream getStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * False until setStream has been given a non-null stream, and false again if it is later set
	 * to null.
	 */
	public boolean checkStream() {
		return stream != null;
	}
}
