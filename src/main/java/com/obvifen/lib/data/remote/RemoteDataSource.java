/*
 * Base class for remote calls that routes each GET or POST through a new LibHttpHelper. Every
 * request method follows the same order: create the helper, attach a BaseHttpRespListener wrapping
 * the caller's callback, install the headers from getHeader(), then invoke one of the helper's
 * call methods and return its RespObj. Subclasses change request headers by overriding getHeader
 * and response handling by overriding dataParse, which receives the caller's type code. The token
 * variants read the server token from shared preferences at call time.
 */
package com.obvifen.lib.data.remote;

import android.content.Context;

import com.obvifen.base.http.BaseRequest;
import com.obvifen.base.http.HttpRespListener;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.util.LibHttpHelper;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class RemoteDataSource {

	/**
	 * Passed to each new LibHttpHelper and used to look up the stored server token.
	 */
	protected Context iContext;

	public RemoteDataSource(Context context) {
		iContext = context;
	}

	/**
	 * The default sends no extra headers. It is called once per request, so an override can return
	 * per-call values.
	 */
	protected HashMap<String, ArrayList<String>> getHeader() {
		return new HashMap<>();
	}

	/*
 	* 数据解析
 	* */
	protected void dataParse(DataTransactionListener callback, RespObj respObj, int type) {
		// The default ignores type and passes the HttpRespStatus.shortMessage of the response to
		// onSuccess. Subclasses override this to parse by type.
		callback.onSuccess(new HttpRespStatus().shortMessage(respObj));
	}


	public RespObj get(String url, String tag, int type, DataTransactionListener callback) {
		// Delegates with an empty, immutable parameter map so the Map overload does the work.
		Map<Object, Object> params = Collections.emptyMap();
		return get(url, params, tag, type, callback);
	}
	public RespObj getByToken(String url, String tag, int type, DataTransactionListener callback) {
		Map<Object, Object> params = Collections.emptyMap();
		return getByToken(url, params, tag, type, callback);
	}
	public RespObj getHomeworkByToken(String url, String tag, int type, DataTransactionListener callback) {
		Map<Object, Object> params = Collections.emptyMap();
		return getHomeworkByToken(url, params, tag, type, callback);
	}

	public RespObj getByFullUrl(String url, Map<Object, Object> params, String tag, int type, DataTransactionListener callback) {
		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		// Each call builds its own helper, so the listener and headers must be attached to it here
		// before the request method runs.
		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		// Unlike get, this uses callFullUrlByGet and sends no server token.
		return httpHelper.callFullUrlByGet(BaseRequest.transUrlForGet(url, params), tag);
	}

	public <T extends BaseRequest> RespObj get(String url, T params, String tag, int type, DataTransactionListener callback) {
		// Converts the request object with getMapParams and reuses the Map overload.
		return get(url, params.getMapParams(), tag, type, callback);
	}

	public RespObj getByToken(String url, Map<Object, Object> params, String tag, int type, DataTransactionListener callback) {
		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		// The token is read fresh for every request, so a stored token change applies from the
		// next call on.
		String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
		return httpHelper.callByGet(BaseRequest.transUrlForGet(url, params), tag, serverToken);
	}
	public RespObj getHomeworkByToken(String url, Map<Object, Object> params, String tag, int type, DataTransactionListener callback) {
		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		String serverToken = LibSharedPreferenceUtil.getServerToken(iContext);
		return httpHelper.callHomeworkByGet(BaseRequest.transUrlForGet(url, params), tag, serverToken);
	}

	/*
	 *
	 * 作业发布(单文件发布)
	 *
	 * */
	public RespObj postHomeworkServer(String url, String tag, int type, File file, Map<String,Object> params, ProgressListener progressListener, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		// The single file is wrapped in a one-element array for the helper's array parameter.
		return httpHelper.callHomeworkByPost(url, tag, new File[]{file}, params, progressListener);
	}

	public RespObj postHomeworkServer(String url, Map<Object, Object> params, int contentType, String tag, int type, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		return httpHelper.callHomeworkByPost(url, tag, params, contentType);
	}

	public RespObj postStatistics(String url, String params, int contentType, String tag, int type, DataTransactionListener callback) {
		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		// Here params is a String, not a map, and goes to callStatisticsByPost as given.
		return httpHelper.callStatisticsByPost(url, tag, params, contentType);
	}

    public RespObj postCusMessage(String url, Map<Object, Object> params, int contentType, String tag, int type, DataTransactionListener callback) {
        LibHttpHelper httpHelper = new LibHttpHelper(iContext);

        createListener(httpHelper, callback, type);

        httpHelper.initHeader(getHeader());

        return httpHelper.callCusMessageByPost(url, tag, params, contentType);
    }

	public RespObj get(String url, Map<Object, Object> params, String tag, int type, DataTransactionListener callback) {
		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		// This plain GET passes no server token, unlike getByToken.
		return httpHelper.callByGet(BaseRequest.transUrlForGet(url, params), tag);
	}

	public RespObj post(String url, int contentType, String tag, int type, DataTransactionListener callback) {
		Map<Object, Object> params = Collections.emptyMap();
		return post(url, params, contentType, tag, type, callback);
	}

	public RespObj post(String url, String requestTag, int requestCode, Map<String, Object> mapParams,
							ProgressListener listener, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, requestCode);

		httpHelper.initHeader(getHeader());

		// A null file array makes this a parameters-only upload through the same callByPost path
		// as the file variants.
		return httpHelper.callByPost(url, requestTag, null, mapParams, listener);
	}

	public RespObj post(String url, String requestTag, int requestCode, File file, Map<String, Object> mapParams,
							ProgressListener listener, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, requestCode);

		httpHelper.initHeader(getHeader());

		return httpHelper.callByPost(url, requestTag, new File[]{file}, mapParams, listener);
	}

	public RespObj post(String url, String requestTag, int requestCode, File[] fileList, Map<String, Object> mapParams,
							ProgressListener listener, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, requestCode);

		httpHelper.initHeader(getHeader());

		return httpHelper.callByPost(url, requestTag, fileList, mapParams, listener);
	}

	public RespObj postLanFiles(String url, String requestTag, int requestCode, File[] fileList, Map<String, Object> mapParams,
								String moduleCode, ProgressListener listener, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, requestCode);

		httpHelper.initHeader(getHeader());

		// moduleCode is forwarded as an extra argument, which distinguishes this from the plain
		// multi-file post.
		return httpHelper.callByPost(url, requestTag, fileList, mapParams, moduleCode, listener);
	}

	public <T extends BaseRequest> RespObj post(String url, T params, int contentType, String tag, int type, DataTransactionListener callback) {
		// Converts the request object with getMapParams and reuses the Map overload.
		return post(url, params.getMapParams(), contentType, tag, type, callback);
	}

	public RespObj post(String url, Map<Object, Object> params, int contentType, String tag, int type, DataTransactionListener callback) {

		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		return httpHelper.callByPost(url, tag, params, contentType);
	}

	private void createListener(LibHttpHelper httpHelper, DataTransactionListener callback, int type) {
		// With a null callback no listener is attached. The request is still sent, but this class
		// delivers its result to no one.
		if (callback != null) {
			httpHelper.setHttpRespListener(new BaseHttpRespListener(callback, type));
		}
	}

	/**
	 * A non-static inner class, so it can call the enclosing instance's dataParse and pick up a
	 * subclass override.
	 */
	protected class BaseHttpRespListener implements HttpRespListener {

		private DataTransactionListener mICallback;

		private int mType;

		public BaseHttpRespListener(DataTransactionListener callback, int type) {

			mICallback = callback;
			mType = type;
		}

		@Override
		public void onSuccess(RespObj respObj) {
			// On success, the type code recorded when the request was made is passed to dataParse.
			dataParse(mICallback, respObj, mType);
		}

		@Override
		public void onError(RespObj respObj) {
			// Errors skip dataParse and go straight to onFailure with the raw response.
			mICallback.onFailure(respObj);
		}
	}


	// 用于推送命令
	public RespObj postCmdPush(Map<Object, Object> params, int contentType, String tag, int type, DataTransactionListener callback) {
		LibHttpHelper httpHelper = new LibHttpHelper(iContext);

		createListener(httpHelper, callback, type);

		httpHelper.initHeader(getHeader());

		// No URL is passed, so only tag, params and contentType reach the helper.
		return httpHelper.pushCmdByPost(tag, params, contentType);
	}
}
