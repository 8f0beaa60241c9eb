/*
 * Builds OkHttp GET, JSON POST and multipart upload requests, sends them through OkHttpManager and
 * turns each result into a RespObj. Every send method first stores its params, crypt key and token
 * in instance fields, then hands off to sendRequest. sendRequest checks connectivity, times the
 * call and passes the Response to analyseResponse. Setting an HttpRespListener makes requests
 * asynchronous: a RespCallBack is attached, and results are posted through a Handler to the
 * listener. Without a listener the RespObj is only returned. Each send overwrites the shared
 * fields, so logging and decryption use the values of the latest call on the instance.
 */
package com.obvifen.base.http;

import android.content.Context;
import android.os.Handler;

import com.obvifen.base.R;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.okHttpUtils.OKHttpProgHelper;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.base.log.LogMan;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络连接操作类
 */
public class HttpHelper {
	public static final String TAG = HttpHelper.class.getSimpleName();

	/**
	 * State values stored in RespObj and passed as the what argument of notifyResponse. 0 is also
	 * what isRespSuccess treats as success, along with HTTP 200.
	 */
	public static final int CALLBACK_SUCCESS = 0;// 成功
	public static final int CALLBACK_FAIL = 1;// 失败
	
	protected Context iContext;
	private HttpRespListener mHttpRespListener;
	/**
	 * JSON or raw body text of the last POST, or null for GET and uploads. It is only read when
	 * writing the log.
	 */
	private String mParams;//请求参数
	
	/**
	 * Key used to decrypt application/crypto-json bodies, kept from the last request that set it.
	 */
	private String mServerCryptKey;
	private String mServerToken;
	/**
	 * Start time set by sendRequest and read by writeLog to report the cost in milliseconds.
	 */
	private long mRequestTime;
	
	/**
	 * Static, so it is shared by all instances and replaced on each setHttpRespListener call.
	 * Results are posted to the looper of the thread that last made that call.
	 */
	private static Handler mCallbackHandler;

	public HttpHelper(Context context) {
		iContext = context;
	}

	public void setHttpRespListener(HttpRespListener httpRespListener) {
		this.mHttpRespListener = httpRespListener;
		// Handler() binds to the calling thread's Looper, so this must be called on a thread that
		// has one.
		mCallbackHandler = new Handler();
	}
	
	public void setTimeout(int connectTimeout, int writeTimeout, int readTimeout){
		OkHttpManager.getInstance().setTimeout(connectTimeout, writeTimeout, readTimeout);
	}

	public RespObj sendGetRequest(String api, String tag) {
		mParams = null;
		Request request = new Request.Builder().url(api).tag(tag).build();
		// A listener makes the call asynchronous by attaching RespCallBack; otherwise no Callback
		// is passed.
		Callback callback = isAsyncRequest() ? new RespCallBack() : null;
		return sendRequest(request, callback);
	}
	
	public RespObj sendGetRequest(String api, String tag, String serverToken) {
		mParams = null;
		mServerToken = serverToken;
		Request request = new Request.Builder().url(api).tag(tag).addHeader("token", serverToken).build();
		Callback callback = isAsyncRequest() ? new RespCallBack() : null;
		return sendRequest(request, callback);
	}

	public RespObj sendPostRequest(String api, String tag, Map<Object, Object> params, int isCompressed, String serverCryptKey, String serverToken) {
		// Params are serialized with Gson; a null map gives null, which is passed on to
		// OkHttpReqBody as is.
		mParams = JsonUtil.parseObj2Json(params);
		mServerCryptKey = serverCryptKey;
		mServerToken = serverToken;
		
		Request.Builder builder = new Request.Builder();
		builder.url(api)
			.tag(tag);
		
		OkHttpReqBody body = new OkHttpReqBody(mParams, isCompressed);
		
		setHeader(builder, body);

		Request request = builder.post(body).build();

		Callback callback = isAsyncRequest() ? new RespCallBack() : null;
		return sendRequest(request, callback);
	}
	
	/**
	 * Takes already-encoded body text and sets neither the crypt key nor the token. setHeader
	 * therefore uses the token left by an earlier call on this instance.
	 */
	public RespObj sendPostRequest(String api, String tag, String params, int isCompressed){
		mParams = params;

		Request.Builder builder = new Request.Builder();
		builder.url(api)
			.tag(tag);
		
		OkHttpReqBody body = new OkHttpReqBody(mParams, isCompressed);
		
		setHeader(builder, body);

		Request request = builder.post(body).build();

		Callback callback = isAsyncRequest() ? new RespCallBack() : null;
		return sendRequest(request, callback);
	}
	
	public RespObj sendPostFileRequest(String api, String tag, File[] files, Map<String, Object> params, ProgressListener progress, String serverCryptKey, String serverToken) {
		mParams = null;
		mServerCryptKey = serverCryptKey;
		mServerToken = serverToken;
		
		Request.Builder builder = new Request.Builder();
		builder.url(api)
			.tag(tag);
		
		// The upload token is sent only when non-empty. appCode is fixed at 1, and this overload
		// also fixes moduleCode at 1.
		if(!StringUtil.isEmpty(mServerToken)){
			builder.addHeader("token", mServerToken);
		}
		
		builder.addHeader("appCode", "1");
		builder.addHeader("moduleCode", "1");
		
		Request request = builder.post(OKHttpProgHelper.addProgressRequestListener(files, params, progress)).build();
		Callback callback = isAsyncRequest() ? new RespCallBack() : null;
		return sendRequest(request, callback);
	}
	
	public RespObj sendPostFileRequest(String api, String tag, File[] files, Map<String, Object> params, String moduleCode, ProgressListener progress, String serverCryptKey, String serverToken) {
		mParams = null;
		mServerCryptKey = serverCryptKey;
		mServerToken = serverToken;
		
		Request.Builder builder = new Request.Builder();
		builder.url(api)
			.tag(tag);
		
		if(!StringUtil.isEmpty(mServerToken)){
			builder.addHeader("token", mServerToken);
		}
		
		builder.addHeader("appCode", "1");
		builder.addHeader("moduleCode", moduleCode);
		
		Request request = builder.post(OKHttpProgHelper.addProgressRequestListener(files, params, progress)).build();
		Callback callback = isAsyncRequest() ? new RespCallBack() : null;
		return sendRequest(request, callback);
	}

	public RespObj sendRequest(Request request, Callback callback) {
		// Timestamp taken before the connectivity check, so the logged cost includes that check.
		mRequestTime = System.currentTimeMillis();
		
		RespObj retObj;
		// Offline: state -2 with the network message, the listener is notified of failure, the
		// result is logged, and no request is made.
		if (!NetWorkUtil.isNetworkAvailable(iContext)) {
			retObj = new RespObj();
			HttpTips.getExceptionMessage(iContext, -2, retObj);
			notifyResponse(retObj, CALLBACK_FAIL, responseInAsync());
			writeLog(request, retObj);
			return retObj;
		} else {
			OkHttpManager mgr = OkHttpManager.getInstance();
			try {
				Response response = mgr.call(request, callback);
				
				retObj = analyseResponse(mgr.getCurCall(), response);
			} catch (Exception e) {
				retObj = new RespObj();
				retObj.setRequestCall(mgr.getCurCall());
				HttpTips.getExceptionMessage(iContext, e, retObj);
				writeLog(request, retObj);
			}
			return retObj;
		}
	}

	/**
	 * Passes no Callback, so RespCallBack is never attached. A set listener is still notified from
	 * analyseResponse, because isAsyncRequest checks only the listener.
	 */
	public RespObj sendPostRequestNew(String api, String tag, Map<Object, Object> params, int isCompressed) {
		mParams = JsonUtil.parseObj2Json(params);

		Request.Builder builder = new Request.Builder();
		builder.url(api)
			.tag(tag);
		
		OkHttpReqBody body = new OkHttpReqBody(mParams, isCompressed);
		
		setHeader(builder, body);

		Request request = builder.post(body).build();
		return sendRequest(request, null);
	}
	
	public boolean isAsyncRequest() {
		return mHttpRespListener != null;
	}
	
	protected void setHeader(Request.Builder builder, OkHttpReqBody body){
		// The token header is added only when the body reports it needs one; header() replaces any
		// existing token value.
		if(body.hasToken()){
			builder.header("token", mServerToken);
		}
	}
	
	/**
	 * Subclasses can return false to deliver results on the thread that produced them instead of
	 * posting to the Handler.
	 */
	protected boolean responseInAsync() {
		return true;
	}
	
	protected void notifyResponse(RespObj retObj, int what, boolean responseInAsync) {
		// Without a listener nothing is notified and results are only returned. The Handler path
		// reposts as CallBackRunnable, which calls back with responseInAsync false to reach the
		// switch.
		if (isAsyncRequest()) {
			if(responseInAsync){
				mCallbackHandler.post(new CallBackRunnable(retObj, what));
			} 
			else {
				switch(what){
				case CALLBACK_SUCCESS:
					notifySuccess(retObj);
					break;
				case CALLBACK_FAIL:
					notifyError(retObj);
				}
			}
		}
	}
	
	protected void notifySuccess(RespObj retObj){
		mHttpRespListener.onSuccess(retObj);
	}
	
	protected void notifyError(RespObj retObj){
		// Messages starting with the service exception prefix string are replaced by the service
		// exception text before reaching the listener.
		if (!StringUtil.isEmpty(retObj.getMsg()) && retObj.getMsg().startsWith(iContext.getResources().getString(R.string.msg_http_service_exception_message))) {
			retObj.setMsg(iContext.getResources().getString(R.string.msg_http_service_exception));
		}
		mHttpRespListener.onError(retObj);
	}

	private RespObj analyseResponse(Call call, Response response) {
		// With no Response there is nothing to analyse, so null is returned and nothing is logged.
		if (response == null) return null;
		RespObj retObj = new RespObj();
		
		retObj.setRequestCall(call);
		// 2xx: the body is decoded by analyseSuccessResponse. A decode failure is mapped by
		// HttpTips, where an IOException gives state 7, and reported as failure.
		if (response.isSuccessful()) {
			try {
				retObj = analyseSuccessResponse(response);
				notifyResponse(retObj, CALLBACK_SUCCESS, responseInAsync());
			} catch (Exception e) {
				HttpTips.getExceptionMessage(iContext, e, retObj);
				notifyResponse(retObj, CALLBACK_FAIL, responseInAsync());
				e.printStackTrace();
			}
		} else {
			// Non-2xx: the state is the HTTP code, e.g. 404, with the status text as message; the
			// body is closed unread.
			retObj.setState(response.code());
			retObj.setMsg(response.message());
			retObj.setRespData(null);
			response.close();
			notifyResponse(retObj, CALLBACK_FAIL, responseInAsync());
		}

		writeLog(response, retObj);
		return retObj;
	}

	private RespObj analyseSuccessResponse(Response response) throws Exception {
		String responseStr;
		String contentType = response.header("Content-Type", null);
		// Exact match on the header value, so a value with parameters such as a charset takes the
		// plain-text branch. Decryption happens before inflation.
		if (contentType != null && contentType.equals("application/crypto-json")) {// 解密并解压缩
			byte[] bytes = CryptUtil.inflate(CryptUtil.decrypt(response.body().bytes(), mServerCryptKey));
			responseStr = new String(bytes, "UTF-8");
		} else {
			responseStr = response.body().string();
		}

		RespObj retObj = new RespObj();
		retObj.setState(CALLBACK_SUCCESS);
		retObj.setMsg(iContext.getString(R.string.msg_http_success));
		retObj.setObj(responseStr);
		// Response time comes from the server Date header; OkHttp gives null when it is absent or
		// unparsable.
		retObj.setResponseTime(response.headers().getDate("date"));
		
		return retObj;
	}

	private void writeLog(Response response, RespObj retObj) {
		writeLog(response.request(), retObj);
	}

	private void writeLog(Request request, RespObj retObj) {
		StringBuilder sBuilder = new StringBuilder();
		
		String api = request.url().toString();
		
		sBuilder.append("\n-Cost Time:").append((System.currentTimeMillis() - mRequestTime)).append("ms");
		sBuilder.append("\n-Sent by ").append(request.method()).append(":").append(api);
		// The token value is never logged. A missing token prints the text null, because a null
		// String is appended.
		sBuilder.append("\n-Head Token:").append(request.header("token") == null ? null : "Hidden");
		sBuilder.append("\n-Sent Params:");
		filterParam(sBuilder, api, mParams);
		// Success entries print the body text; failures print message and state, e.g. Not
		// Found(404).
		if(retObj.getState() == CALLBACK_SUCCESS){
			sBuilder.append("\n-Recv Resp:").append(retObj.getObj().toString());
		}
		else{
			sBuilder.append("\n-Recv error:").append(retObj.getMsg()).append("(").append(retObj.getState()).append(")");
		}
		
		LogMan.writeToSdCard(TAG, sBuilder.toString());
	}

	private StringBuilder filterParam(StringBuilder sBuilder, String api, String params){
		// Params are masked for any URL ending in login.
		if(api.endsWith("login")){
			sBuilder.append("Hidden");
		}
		else{
			sBuilder.append(params);
		}
		return sBuilder;
	}
	
	private class RespCallBack implements Callback{

		@Override
		public void onFailure(Call call, IOException e) {
			// Transport failures are mapped by HttpTips and reported as failure; nothing is
			// written to the log here.
			RespObj retObj = new RespObj();
			retObj.setRequestCall(call);
			
			HttpTips.getExceptionMessage(iContext, e, retObj);
			notifyResponse(retObj, HttpHelper.CALLBACK_FAIL, responseInAsync());
			
			e.printStackTrace();
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			// Success and HTTP error responses get the same handling as on the synchronous path,
			// including notification and logging.
			analyseResponse(call, response);
		}
		
	};

	/**
	 * Carries a result onto the Handler thread. run re-enters notifyResponse with responseInAsync
	 * false, so the listener is invoked directly on that thread.
	 */
	public class CallBackRunnable implements Runnable {
		private RespObj mRespObj;
		private int mType;

		public CallBackRunnable(RespObj errorObj, int type) {
			mRespObj = errorObj;
			mType = type;
		}

		@Override
		public void run() {
			notifyResponse(mRespObj, mType, false);
		}
	}
	
}
