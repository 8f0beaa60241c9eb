/*
 * Sends GET and POST requests through one shared AsyncHttpClient and parses each text response
 * with Gson into the caller's class. Each call first sets the token header from
 * AnswerSharePrefrenceUtils, then wraps the caller's callback in a JsonHandler that relays start,
 * success, failure and finish. HttpResponseHandler callers get only the parsed object;
 * ExtenHttpResponseHandler callers also get the raw text.
 */
package com.melsarel.answer.questions.utils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.config.Constants;
import com.melsarel.answer.questions.utils.http.ExtenHttpResponseHandler;
import com.lanveno.weike.util.http.HttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 答疑模块的异步请求：带上登录 token（请求头 token），应答的 JSON 转成调用方给出的实体类
 */
public class AnswerAsyncHttpUtils {

	/**
	 * Shared by every request, so the token header stays on the client for later requests until
	 * replaced.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static <T> void get(String url, RequestParams params, Class<T> clazz, HttpResponseHandler<T> handler) {
		addToken();
		client.get(url, params, new JsonHandler<T>(clazz, handler, null));
	}

	public static <T> void get(String url, RequestParams params, Class<T> clazz, ExtenHttpResponseHandler<T> handler) {
		addToken();
		client.get(url, params, new JsonHandler<T>(clazz, null, handler));
	}

	public static <T> void post(String url, RequestParams params, Class<T> clazz, HttpResponseHandler<T> handler) {
		addToken();
		client.post(url, params, new JsonHandler<T>(clazz, handler, null));
	}

	public static <T> void post(String url, RequestParams params, Class<T> clazz, ExtenHttpResponseHandler<T> handler) {
		addToken();
		client.post(url, params, new JsonHandler<T>(clazz, null, handler));
	}

	/** 微信支付下单：path 接在服务器地址后 */
	public static <T> void weixinPost(String path, RequestParams params, Class<T> clazz, HttpResponseHandler<T> handler) {
		post(Constants.SERVER_IP + path, params, clazz, handler);
	}

	private static void addToken() {
		client.addHeader("token", AnswerSharePrefrenceUtils.getToken(AnswerBaseApplication.getInstance().getContext()));
	}

	private static class JsonHandler<T> extends TextHttpResponseHandler {
		private final Class<T> clazz;
		private final HttpResponseHandler<T> handler;
		private final ExtenHttpResponseHandler<T> extenHandler;

		/**
		 * The public methods pass one of handler and extenHandler as null; each callback goes to
		 * handler if set, else to extenHandler.
		 */
		JsonHandler(Class<T> clazz, HttpResponseHandler<T> handler, ExtenHttpResponseHandler<T> extenHandler) {
			this.clazz = clazz;
			this.handler = handler;
			this.extenHandler = extenHandler;
		}

		@Override
		public void onStart() {
			if (handler != null) handler.onStart(); else extenHandler.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			T obj;
			try {
				// A body that isn't valid JSON for clazz throws here and is reported as a failure
				// with the same status code.
				obj = new Gson().fromJson(responseString, clazz);
			} catch (Exception e) {
				onFailure(statusCode, headers, responseString, e);
				return;
			}
			// Gson returns null for an empty body, so that also ends as a failure, not a success
			// with null.
			if (obj == null) {
				onFailure(statusCode, headers, responseString, null);
			} else if (handler != null) {
				handler.onSuccess(statusCode, obj);
			} else {
				extenHandler.onSuccess(statusCode, obj, responseString);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// The message prefers the response body, then the throwable's message: a Gson error on
			// body abc passes abc.
			String msg = responseString != null ? responseString : (throwable != null ? throwable.getMessage() : "");
			if (handler != null) handler.onFailure(statusCode, msg); else extenHandler.onFailure(statusCode, msg);
		}

		@Override
		public void onFinish() {
			if (handler != null) handler.onFinish(); else extenHandler.onFinish();
		}
	}
}
