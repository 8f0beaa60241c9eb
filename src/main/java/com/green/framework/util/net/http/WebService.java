/*
 * Performs blocking HTTP GET and POST calls that return the response body as a string, and
 * downloads a URL into a file. The string calls open an HttpURLConnection through getConnection,
 * store it in mUrlConnection, apply the constructor's headers with addHeader, then read the body
 * in getResult, so calls on one instance must not overlap. File downloads go through
 * HttpClient.getHttpStream instead and copy the returned stream with streamToFile. Static helpers
 * build a cloud URL and an OkHttpClient with given timeouts.
 */
package com.green.framework.util.net.http;

import com.green.framework.util.share.StringUtil;
import com.green.messenger.core.service.log.GMLog;
import com.green.messenger.model.CloudServer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.client.ClientProtocolException;

public class WebService {

    private final String TAG = WebService.class.getSimpleName();
    /**
     * Extra request headers used by addHeader and passed to getHttpStream; may be null.
     * getHttpStream clears this same map after sending, so after one download later calls send
     * none of them.
     */
    private Map<String, String> mHeaders;
    private final String ENCODE = "UTF-8";
    /**
     * Connection of the call in progress; get and post set it, and addHeader and getResult read
     * it.
     */
    private HttpURLConnection mUrlConnection;

    public WebService() {
    }

    public WebService(Map<String, String> headers) {
        mHeaders = headers;
    }
    
    public static String buildUrl(CloudServer cloud, String domain) {
    	return cloud.getUrl() + domain;
    }
    
    /**
     * All three timeouts are in seconds; any builder failure is rethrown as an unchecked
     * RuntimeException.
     */
    public static OkHttpClient getHttpClient(int connectTO, int readTO, int writeTO) {
    	try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient okHttpClient = builder.connectTimeout(connectTO, TimeUnit.SECONDS).
            		readTimeout(readTO, TimeUnit.SECONDS).writeTimeout(writeTO, TimeUnit.SECONDS).build();
            return okHttpClient;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }

    /**
     * Returns the GET response body, or null if opening, reading or decoding throws; the
     * connection is closed in finally either way.
     */
    public String get(String strUrl) {
        try {
            mUrlConnection = getConnection(strUrl);

            addHeader();

            return getResult();

        } catch (Exception e) {
            GMLog.d(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
            return null;

        } finally {
            Stream.streamClose(mUrlConnection);
        }
    }

    /**
     * addRequestProperty appends values, so a header named here that getConnection already set
     * ends up with both values rather than a replacement.
     */
    private void addHeader() {
        if (mHeaders == null || mHeaders.size() < 1) {
            return;
        }

        Set<Map.Entry<String, String>> entry = mHeaders.entrySet();
        for (Map.Entry<String, String> field : entry) {
            mUrlConnection.addRequestProperty(field.getKey(), field.getValue());
        }
    }

    /**
     * Reads the whole body as UTF-8 in 1024-char chunks and returns null when no connection is
     * set. On failure it logs and rethrows a plain Exception carrying only the message, so callers
     * lose the original exception type.
     */
    private String getResult() throws Exception {
        if (mUrlConnection == null) {
            return null;
        }
        String result = null;
        InputStream input = null;
        InputStreamReader reader = null;
        try {
            input = mUrlConnection.getInputStream();
            reader = new InputStreamReader(input, ENCODE);

            char[] buff = new char[1024];
            int len;
            StringBuilder buidler = new StringBuilder("");
            while ((len = reader.read(buff)) != -1) {
                buidler.append(buff, 0, len);
            }
            GMLog.d("WebService", buidler.toString() + "???");
            result = buidler.toString();
        } catch (Exception e) {
            GMLog.d("WebService", e.getMessage() + "???");
            e.printStackTrace();
            throw new Exception(e.getMessage());

        } finally {
            Stream.streamClose(reader);
            Stream.streamClose(input);
        }
        return result;
    }

    /**
     * Returns a new GET connection with a 15 s connect timeout, a 30 s read timeout and default
     * Accept, Charset and Connection headers. The local variable shadows the field, so the caller
     * must store the result itself.
     */
    HttpURLConnection getConnection(String strUrl) throws Exception {
        URL url = new URL(StringUtil.urlEncode(strUrl, "UTF-8"));
        HttpURLConnection mUrlConnection = (HttpURLConnection) url.openConnection();
        // 這是預設的方式
        mUrlConnection.setRequestMethod("GET");
        mUrlConnection.setDoInput(true);

        // set request timeout ...
        mUrlConnection.setConnectTimeout(15000);
        mUrlConnection.setReadTimeout(30000);

        // setRequestProperty
        mUrlConnection
                .setRequestProperty("Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, application/x-java-serialized-object, */*");
        mUrlConnection.setRequestProperty("Charset", "UTF-8");
        mUrlConnection.setRequestProperty("Connection", "Keep-Alive");

        return mUrlConnection;
    }

    /**
     * Returns true only when a stream was obtained and copied to the end. A failed request creates
     * no file, but an error during the copy can leave a partial one.
     */
    public boolean get(String url, String filePath) {
        boolean result = false;
        GMLog.d(TAG, "get resource from url: " + url);
        StreamInfo stream = getStream(url);
        if (stream != null) {
            GMLog.d(TAG, "successful get resource.");
            result = streamToFile(stream, filePath);
        }

        return result;
    }

    /**
     * Each call uses a fresh HttpClient, so getHttpStream builds a new DefaultHttpClient every
     * time. Returns null on a non-200 status, a missing entity or an I/O error.
     */
    public StreamInfo getStream(String url) {
        HttpClient hc = new HttpClient();
        StreamInfo stream = null;
        try {
            stream = HttpClient.getHttpStream(hc, url, mHeaders);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stream;
    }

    /**
     * Copies in 4 KB blocks until read returns -1; checkStream must pass before the target file is
     * created.
     */
    private boolean streamToFile(StreamInfo stream, String filePath) {
        if (!stream.checkStream()) {
            return false;
        }

        boolean result = false;
        InputStream is = stream.getStream();
        File targetfile = new File(filePath);
        OutputStream os = null;
        try {
            os = new FileOutputStream(targetfile);

            int bufferSize = 1024 * 4;
            byte[] buf = new byte[bufferSize];

            int readCount;
            while ((readCount = is.read(buf)) != -1) {
                os.write(buf, 0, readCount);
            }

            os.flush();
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends data as the POST body and returns the response text, or null on any error. Null data
     * throws only after the output stream is opened, and the catch below absorbs that exception
     * too, so callers get null instead of the declared IllegalArgumentException.
     */
    public String post(String strUrl, String data) throws IllegalArgumentException {
        String result = null;
        OutputStream outStrm = null;
        BufferedOutputStream bos = null;
        try {
            mUrlConnection = getConnection(strUrl);
            mUrlConnection.setDoOutput(true);
            mUrlConnection.setRequestMethod("POST");

            addHeader();

            outStrm = mUrlConnection.getOutputStream();
            bos = new BufferedOutputStream(outStrm);

            if (data == null) {
                throw new IllegalArgumentException("data is null or empty");
            }

            // getBytes uses the platform default charset, while getResult decodes the reply as
            // UTF-8.
            bos.write(data.getBytes());
            bos.flush();

            // Reading the input stream completes the request and yields the response.
            result = getResult();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Stream.streamClose(outStrm);
            Stream.streamClose(bos);
            Stream.streamClose(mUrlConnection);
        }
        return result;
    }

}
