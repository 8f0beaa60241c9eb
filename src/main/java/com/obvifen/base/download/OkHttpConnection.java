/*
 * Adapts OkHttp to FileDownloader's connection interface. Creator builds the OkHttpClient through
 * the ClientMaker on the first create call and hands that same client to every connection after
 * it. Each connection gathers headers and a method on a Request.Builder, and execute builds the
 * request and runs it synchronously. After that the response code, headers and body stream can be
 * read, until ending closes the body and drops the response.
 */
package com.obvifen.base.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * FileDownloader 的下载连接走 OkHttp：客户端由 DownloadMan 设定（超时、不走代理、证书），所有下载共用一个
 */
public class OkHttpConnection implements FileDownloadConnection {

    /**
     * 创建下载用的 OkHttpClient
     */
    public interface ClientMaker {
        OkHttpClient customMake();
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final ClientMaker mMaker;
        private OkHttpClient mClient;

        public Creator(ClientMaker maker) {
            mMaker = maker;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // Synchronized so that concurrent first calls build only one client; later calls reuse
            // it.
            synchronized (this) {
                if (mClient == null) {
                    mClient = mMaker.customMake();
                }
            }
            return new OkHttpConnection(url, mClient);
        }
    }

    private final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    /**
     * The method stays GET until setRequestMethod changes it.
     */
    private String mMethod = "GET";
    private Request mRequest;
    private Response mResponse;

    OkHttpConnection(String url, OkHttpClient client) {
        mClient = client;
        mRequestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    /**
     * 断点续传由 FileDownloader 自己加 Range 头
     */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The body is only available between execute and ending, because ending sets the response
        // to null.
        if (mResponse == null || mResponse.body() == null) {
            throw new IOException("no response body");
        }
        return mResponse.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Before execute there is no built request, so one is built from the current builder.
        // execute rebuilds it anyway, so headers added after this call still get sent.
        if (mRequest == null) {
            mRequest = mRequestBuilder.method(mMethod, null).build();
        }
        return mRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Returns null, not an exception, when the request has not run yet or ending has already
        // cleared the response.
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        mMethod = method;
        return true;
    }

    @Override
    public void execute() throws IOException {
        // Rebuilding here picks up any method or headers set since an earlier
        // getRequestHeaderFields call. OkHttp's execute blocks the calling thread, and an HTTP
        // error status still comes back as a response rather than an exception.
        mRequest = mRequestBuilder.method(mMethod, null).build();
        mResponse = mClient.newCall(mRequest).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            throw new IOException("not executed");
        }
        return mResponse.code();
    }

    @Override
    public void ending() {
        if (mResponse != null && mResponse.body() != null) {
            mResponse.body().close();
        }
        // Clearing the response makes later getInputStream and getResponseCode calls throw instead
        // of reading a closed body.
        mResponse = null;
    }
}
