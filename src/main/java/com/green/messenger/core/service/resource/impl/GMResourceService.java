/*
 * Moves resources between local files and a resource server over HTTP using OkHttp. post and get
 * first call checkServer and report error code 4 through the callback if it fails. Otherwise they
 * build a URL from getServer and hand off to upload or webStreamToFile, which enqueue an
 * asynchronous call carrying the getAuthorizationHead headers and report the outcome later from
 * the OkHttp callback. syncGet instead blocks the caller, retrying doGet up to three times, and
 * returns the body text or an empty string. The timeouts set through setTimeout apply only to the
 * asynchronous paths; doGet uses its own fixed values.
 */
package com.green.messenger.core.service.resource.impl;

import com.green.framework.util.net.http.WebService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.ResourceCallback;
import com.green.messenger.core.service.log.GMLog;
import com.green.messenger.core.service.resource.CloudResourceService;
import com.green.messenger.core.service.util.GMService;
import com.green.messenger.model.CloudServer;
import com.green.messenger.util.GMCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GMResourceService extends GMService implements CloudResourceService {
	private final static String TAG = GMResourceService.class.getSimpleName();

	/**
	 * Single shared instance, created by the static initializer when the class loads and returned
	 * by getInstance.
	 */
	private static CloudResourceService instance;
	
	/**
	 * Timeout values passed to WebService.getHttpClient for uploads and downloads; setTimeout
	 * replaces them.
	 */
	private int connectTimeout = 10;
	private int readTimeout = 300;
	private int writeTimeout = 300;
	
	static {
		if (null == instance) {
			instance = new GMResourceService();
		}
	}
	
	public static CloudResourceService getInstance() {
		return instance;
	}

	@Override
	public void post(final String resourceId, final String fileName, final ResourceCallback callback) {
		// 检查资源服务器是否可用
		if (false == checkServer(false) || null == GMConfig.getInstance().getContext()) {
			// A missing Android context from GMConfig is handled the same way as an unavailable
			// server, so no upload is attempted.
			callback.error(4,GMCode.getMessage(4));
			return;
		}
		// The resource id is concatenated into the query string as given, with no encoding applied
		// here.
		String url = WebService.buildUrl(getServer(), "/resource/post?resourceid=" + resourceId);
		upload(url, fileName, callback);
	}
	
	/**
	 * Sends the file as a multipart form part named file, whose filename is the whole fileName
	 * string, with an octet-stream body. It returns at once. The callback fires later with error
	 * code 4 and the exception message on an I/O failure, error code 2 on a non-2xx status, or
	 * success with the response body and fileName.
	 */
	private void upload(final String url, final String fileName, final ResourceCallback callback) {
		
		MediaType MEDIA_TYPE_APPLICATION_OCTET = MediaType.parse("application/octet-stream");
		File file = new File(fileName);
		RequestBody fileBody =  RequestBody.create(MEDIA_TYPE_APPLICATION_OCTET, file);
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", fileName, fileBody)
				.build();
		Request.Builder builder = new Request.Builder()
				.url(url)
				.post(requestBody);
		Map<String,String> mHeaders = getAuthorizationHead();
		for (Map.Entry<String, String> entity : mHeaders.entrySet()) 
			builder.addHeader(entity.getKey(), entity.getValue());
		Request request = builder.build();
		// The client is built from the current timeout fields, so setTimeout affects only calls
		// started after it.
		OkHttpClient okHttpClient = WebService.getHttpClient(connectTimeout, readTimeout, writeTimeout);
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				GMLog.d(TAG,"upload file failed, error: " + e);
				callback.error(4,e.getMessage());
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the status check, so the response text is logged for
				// failures as well.
				String body = response.body().string();
				GMLog.d(TAG,"upload file response: " + body);
				if (!response.isSuccessful()) 
					callback.error(2,GMCode.getMessage(2));
				else 
					callback.success(body,fileName);
			}
		});
	}

	/**
	 * Downloads the URL with the authorization headers and streams the body into fileName,
	 * replacing any existing file. On a non-2xx status it closes the response and reports
	 * NETWORK_ERROR. On success the callback receives an empty body string and fileName. A
	 * connection failure, or any exception while copying, reports error code 4.
	 */
	void webStreamToFile(final String ur, final String fileName, final ResourceCallback callback) {
		Request.Builder builder = new Request.Builder().url(ur);
		Map<String,String> mHeaders = getAuthorizationHead();
		for (Map.Entry<String, String> entity : mHeaders.entrySet()) 
			builder.addHeader(entity.getKey(), entity.getValue());
		Request request = builder.build();
		OkHttpClient okHttpClient = WebService.getHttpClient(connectTimeout, readTimeout, writeTimeout);
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				GMLog.d(TAG,"download file failed, error: " + e);
				callback.error(4,e.getMessage());
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				InputStream is = null;
				// Copies in chunks of at most 2048 bytes, so the body is never held in memory
				// whole.
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				try {
					if (!response.isSuccessful()) {
						response.close();
						callback.error(GMCode.NETWORK_ERROR,GMCode.getMessage(GMCode.NETWORK_ERROR));
						return;
					}
					is = response.body().byteStream();
					long total = response.body().contentLength();
					File file = new File(fileName);
					fos = new FileOutputStream(file);
					long sum = 0;

					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// Percentage so far: 1024 of 4096 bytes gives 25. contentLength returns -1
						// when the length is unknown, and the value is then negative.
						int progress = (int) (sum * 1.0f / total * 100);
					}
					fos.flush();
					if (null != fos) 
						fos.close();
					callback.success("",fileName);   
				} catch (Exception e) {
					GMLog.d(TAG,"download failed, error: " + e.getMessage());
					callback.error(4,e.getMessage());
				} finally {
					// The streams are closed here as well, so an exception mid-copy still releases
					// them; errors from close are ignored.
					try {
						if (is != null) 
							is.close();
					} catch (IOException e) {
					}
					try {
						if (fos != null) 
							fos.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/**
	 * Builds the /resource/get/ path for resourceId on the current server and downloads it
	 * asynchronously into fileName. Unlike post, it does not check for a context.
	 */
	@Override
	public void get(final String resourceId, final String fileName, final ResourceCallback callback) {
		// 检查资源服务器是否可用
		if (false == checkServer(false)) {
			callback.error(4,GMCode.getMessage(4));
			return;
		}
		
			WebService ws = new WebService(getAuthorizationHead());
			CloudServer server = getServer();
			String url = WebService.buildUrl(server, "/resource/get/" + resourceId);
			webStreamToFile(url, fileName, callback);
	}

	/**
	 * Replaces all three timeouts used by later post and get calls; syncGet is unaffected.
	 */
	@Override
	public void setTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.writeTimeout = writeTimeout;
	}

	/**
	 * Blocks the calling thread. It makes up to three attempts and sleeps 1000 ms after each one
	 * that returns an empty string, so a resource that never arrives costs about three seconds
	 * plus the request times. An empty body counts as failure, so a resource whose content is
	 * empty is also retried. An interrupt during a pause is printed and the loop goes on.
	 */
	@Override
	public String syncGet(String resourceId) {
		// 检查资源服务器是否可用
		if (checkServer(false)) {
			WebService ws = new WebService(getAuthorizationHead());
			String body = "";
			CloudServer server = getServer();
			for (int i = 0; i < 3; i++) {
				body = doGet(server, ws, resourceId);
				if (false == body.equals(""))
					break;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return body;
		}

		GMLog.d(TAG,"syncGet host error.");
		return "";
	}

	/**
	 * Synchronous GET with fixed client timeouts of 5, 10 and 10, decoding the body as UTF-8. An
	 * I/O exception or a non-2xx status yields an empty string, which syncGet takes as a reason to
	 * retry.
	 */
	private String doGet(CloudServer server, WebService ws, String resourceId) {
		String body = "";
		String url = WebService.buildUrl(server, "/resource/get/" + resourceId);
		OkHttpClient client = WebService.getHttpClient(5,10,10);
		Request request = new Request.Builder().url(url).build();
		try {
			Response response = client.newCall(request).execute();
			byte[] bytes = response.body().bytes();
			if (null == bytes || !response.isSuccessful()) {
				GMLog.d(TAG,"获取附加数据网络错误！");
				body = "";
			} 
			else 
				body = new String(bytes,"UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			GMLog.d(TAG,e.getMessage());
		}

		return body;
	}

	/**
	 * Overrides GMService to name the server group as webservers.
	 */
	@Override
	public String getServerGroupName() {
		return "webservers";
	}

}
