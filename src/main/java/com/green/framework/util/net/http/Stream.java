package com.green.framework.util.net.http;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * Quiet close of the streams and connections used by the HTTP and socket code.
 */
public class Stream {

	public static void streamClose(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void streamClose(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
