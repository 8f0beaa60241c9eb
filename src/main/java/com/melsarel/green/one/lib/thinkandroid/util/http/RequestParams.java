package com.melsarel.green.one.lib.thinkandroid.util.http;

/**
 * 请求参数（文本与文件），由 com.loopj.android.http.RequestParams 实现
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
