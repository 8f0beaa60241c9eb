package com.green.framework.util.net.http;

import com.green.framework.util.security.SSLSocketFactoryEx;
import com.green.messenger.core.service.log.GMLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClient {
	private static int TIMEOUT_MILLISEC = 60000;
	private static String TAG = HttpClient.class.getSimpleName();
	
	private HashMap<String, String> headers = null;
	private DefaultHttpClient client = null;
	
	public HttpClient() {
		
	}
	
	public HttpClient(DefaultHttpClient client) {

	}
	
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public DefaultHttpClient getClient() {
		return client;
	}

	public void setClient(DefaultHttpClient client) {
		this.client = client;
	}

	public List<Cookie> getCookies() {
		return client == null ? null : client.getCookieStore().getCookies();
	}
	public String getCookieValue(String id) {
		List<Cookie> list = getCookies();
		
		if (list != null) {
			for (int i = 0 ; i < list.size(); i++) {
				Cookie c = list.get(i);
				if (c.getName().equalsIgnoreCase(id))
					return c.getValue();
			}
		} else
			return "";

		return "";
	}
	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public static String httpEncode(String strText) {
		return httpEncode(strText, "UTF-8");
	}
	
	public static String httpEncode(String strText, String strEncoding) {
		try {
			String strEncText = URLEncoder.encode(strText, strEncoding);
			strText = strEncText;
		} catch (UnsupportedEncodingException e) {
		}
		
		return strText;
	}

	// for set headers & get the HTTP output string value from the HTTP POST REQUEST
	public static String httpPost(HttpClient client, String targetURL, String strBody, HashMap<String, String> headers) {
		String getValue = "";
		try {	
			if (strBody.equals("")) // means, GET method query
				getValue = httpRequest(client, targetURL, "", 1, headers);
			else
				getValue = httpRequest(client, targetURL, strBody, 2, headers);			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return getValue;
	}

	/**
	 * Make an HTTP Request
	 * @param targetURL The target URL to which you want to make an HTTP request
	 * @param strBody The body of the HTTP request
	 * @param nType The request type (1: GET, 2: POST)
	 * @param headers The HTTP headers to pass along with the HTTP request
	 * @return http response string
	 * @throws Exception
	 */
	public static String httpRequest(HttpClient httpClient, String targetURL, String strBody, int nType, HashMap<String, String> headers) 
			throws Exception {
		// Make a connection to the server.
		int nPort = 80; 	// default port for http
		int nSSLPort = 443; // default port for https

		// if the URL is not http, we will use HTTPS
		boolean isHttpsConnection = true; // use ssl
		int nPos = targetURL.indexOf("http://");
		if (nPos != -1) // the URL starts with the "http://"
			isHttpsConnection = false;

		// get the port number from the URL
		String strUrl = "";
		nPos = targetURL.indexOf("//");
		if (nPos != -1)
			strUrl = targetURL.substring(nPos + 2);

		nPos = strUrl.indexOf(":");
		if (nPos != -1) { // interest in the characters that succeed the ":"
			strUrl = strUrl.substring(nPos + 1);

			nPos = strUrl.indexOf("/");
			if (nPos != -1) { // separate the port number and the virtual directory path
				strUrl = strUrl.substring(0 , nPos);

				if (strUrl.length() > 0) {
					if (isHttpsConnection)
						nSSLPort = Integer.valueOf(strUrl);
					else
						nPort = Integer.valueOf(strUrl);
				}
			}
		}
		
		DefaultHttpClient client = httpClient.getClient();		
		if (client == null) {
			client = HttpClient.getClient(80, 443);
			httpClient.setClient(client);
		}
		// Make the request
		strUrl = targetURL;

		HttpRequestBase httpRequest = null; // General getMethod or posetMethod
		if (nType == 1) // HttpMethod.GET
			httpRequest = new HttpGet(strUrl);
		else
			httpRequest = new HttpPost(strUrl);

		// Set the required headers
		if (headers != null) { 
			// Get an iterator over the key-value pairs that make up our headers
			Iterator<java.util.Map.Entry<String, String>> headerList = headers.entrySet().iterator();

			// Iterate over the key-value pairs
			while (headerList.hasNext()) {
				// Set the current header
				Map.Entry<String, String> entry = headerList.next();

				// Get the key and value associated with this header
				String key = entry.getKey();
				String value = entry.getValue();

				// Add the header to our request
				if (nType == 1) ((HttpGet)httpRequest).setHeader(key, value);
				else ((HttpPost)httpRequest).setHeader(key, value);
			}

			headers.clear(); // clear once
		}

		// Set the body of the HTTP request
		HttpResponse response = null;

		if (nType == 1) {
			response = client.execute((HttpGet)httpRequest);
		} else {
			((HttpPost)httpRequest).setEntity(new StringEntity(strBody,"UTF-8"));
			response = client.execute((HttpPost)httpRequest);
		}

		// response status code
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			return ""; // failed to get feedback string
		}

		HttpEntity resEntity = response.getEntity();
		return resEntity != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : ""; // we use "UTF-8" in default
	}

	public static String httpGet(HttpClient client, String targetURL, HashMap<String, String> headers) {
		String getValue = "";
		try {
			getValue = HttpClient.httpRequest(client, targetURL, "", 1, headers);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getValue;
	}
	
	/**
	 * Get a HTTP stream from remote server
	 * @param httpClient
	 * @param targetURL
	 * @param headers
	 * @return stream info, or null on failure
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static StreamInfo getHttpStream(HttpClient httpClient, String targetURL, Map<String, String> headers)
		throws ClientProtocolException, IOException {
		
		// Make a connection to the server.
		int nPort = 80; 	// default port for http
		int nSSLPort = 443; // default port for https

		// if the URL is not http, we will use HTTPS
		boolean isHttpsConnection = true; // use ssl
		int nPos = targetURL.indexOf("http://");
		if (nPos != -1) // the URL starts with the "http://"
			isHttpsConnection = false;

		// get the port number from the URL
		String strUrl = "";
		nPos = targetURL.indexOf("//");
		if (nPos != -1)
			strUrl = targetURL.substring(nPos + 2);

		nPos = strUrl.indexOf(":");
		if (nPos != -1) { // interest in the characters that succeed the ":"
			strUrl = strUrl.substring(nPos + 1);

			nPos = strUrl.indexOf("/");
			if (nPos != -1) { // separate the port number and the virtual directory path
				strUrl = strUrl.substring(0 , nPos);

				if (strUrl.length() > 0) {
					if (isHttpsConnection)
						nSSLPort = Integer.valueOf(strUrl);
					else
						nPort = Integer.valueOf(strUrl);
				}
			}
		}
		
		DefaultHttpClient client = httpClient.getClient();		
		if (client == null) {
			client = HttpClient.getClient(80, 443);
			httpClient.setClient(client);
		}
		// Make the request
		strUrl = targetURL;
		HttpRequestBase httpRequest = new HttpGet(strUrl);
		
		// Set the required headers
		if (headers != null) { 
			// Get an iterator over the key-value pairs that make up our headers
			Iterator<java.util.Map.Entry<String, String>> headerList = headers.entrySet().iterator();

			// Iterate over the key-value pairs
			while (headerList.hasNext()) {
				// Set the current header
				Map.Entry<String, String> entry = headerList.next();

				// Get the key and value associated with this header
				String key = entry.getKey();
				String value = entry.getValue();

				// Add the header to our request
				((HttpGet)httpRequest).setHeader(key, value);
			}

			headers.clear(); // clear once
		}

		HttpResponse response = client.execute((HttpGet)httpRequest);
		
		// response status code
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			GMLog.d(TAG, "get http stream failed, status code: " + statusCode);
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			return null; // failed to get feedback string
		}
		
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			StreamInfo inf = new StreamInfo();
			inf.setContentLength(resEntity.getContentLength());
			inf.setStream(resEntity.getContent());
			inf.setContentType(resEntity.getContentType() != null ? resEntity.getContentType().getValue() : null);
			return inf;
		} else {
			return null;
		}	
	}

	/**
	 * Get a HTTP Client instance
	 * @param httpPort http port
	 * @param httpsPort https port
	 * @return DefaultHttpclient
	 */
	public static DefaultHttpClient getClient(int httpPort, int httpsPort) {
		DefaultHttpClient ret = null;
		
		try {
			// Create an instance of a new trust store and load the KeyStore type with default type
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

			// load the trustStore
			trustStore.load(null, null);

			// Create an instance of an SSL socket Factory with the trust store.
			org.apache.http.conn.ssl.SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);

			// Certificate validation hostnames verifier
			sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); // order Strict < Browser < All host name verify

			// Add these parameters to an HttpParams instance
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLISEC);

			// Register the ports
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
			registry.register(new Scheme("https", sf, httpsPort));		

			// Create an thread safe connection manager
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			ret = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			
			// create an instance with default paramters
			ret = new DefaultHttpClient();
		}

		return ret;
	}
	
	public static String httpDecode(String strText) {
		return httpDecode(strText, "UTF-8");
	}
	
	public static String httpDecode(String strText, String strEncoding) {
		try {
			String strDecText = URLDecoder.decode(strText, strEncoding);
			strText = strDecText;
		} catch (UnsupportedEncodingException e) {
		}
		
		return strText;
	}
	
	
}
