/*
 * Sends GET and POST requests through one shared loopj client to the server named in string
 * resources, each carrying the current token in a "token" header. Responses go through
 * JsonHandler, which parses the body with Gson into the caller's class. It reports start, success,
 * failure and finish to the caller's HttpResponseHandler, which must not be null.
 */
package com.obvifen.micro.record.util.http;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obvifen.base.BaseApplication;
import com.obvifen.micro.record.R;

import cz.msebera.android.httpclient.Header;

/**
 * 微课服务端（http://str_server_ip:str_server_port/im）的异步请求：带上登录 token，
 * 应答的 JSON 转成调用方给出的实体类后交给 HttpResponseHandler
 */
public class AsyncHttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Never null: setToken stores null as an empty string.
     */
    private static String token = "";

    public static void setToken(String newToken) {
        token = newToken == null ? "" : newToken;
    }

    public static String getToken() {
        return token;
    }

    public static <T> void post(String path, RequestParams params, Class<T> clazz, HttpResponseHandler<T> handler) {
        // The header is set on the shared client, so it also applies to every later request.
        client.addHeader("token", token);
        client.post(getUrl(path), params, new JsonHandler<T>(clazz, handler));
    }

    public static <T> void get(String path, RequestParams params, Class<T> clazz, HttpResponseHandler<T> handler) {
        client.addHeader("token", token);
        client.get(getUrl(path), params, new JsonHandler<T>(clazz, handler));
    }

    private static String getUrl(String path) {
        Context context = BaseApplication.getInstance().getContext();
        return "http://" + context.getString(R.string.str_server_ip) + ":"
                + context.getString(R.string.str_server_port) + "/im" + path;
    }

    private static class JsonHandler<T> extends TextHttpResponseHandler {
        private final Class<T> clazz;
        private final HttpResponseHandler<T> handler;

        JsonHandler(Class<T> clazz, HttpResponseHandler<T> handler) {
            this.clazz = clazz;
            this.handler = handler;
        }

        @Override
        public void onStart() {
            handler.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            T obj;
            try {
                obj = new Gson().fromJson(responseString, clazz);
            } catch (Exception e) {
                handler.onFailure(statusCode, "应答无法解析：" + e.getMessage());
                return;
            }
            // Gson yields null for an empty body, so a successful answer with no content is
            // reported as a failure that keeps the real status code.
            if (obj == null) {
                handler.onFailure(statusCode, "应答为空");
            } else {
                handler.onSuccess(statusCode, obj);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Uses the response text if there is one, otherwise the exception's message, otherwise
            // an empty string.
            handler.onFailure(statusCode, responseString != null ? responseString
                    : (throwable != null ? throwable.getMessage() : ""));
        }

        @Override
        public void onFinish() {
            handler.onFinish();
        }
    }
}
