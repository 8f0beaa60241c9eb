/*
 * Builds an OkHttp request body whose bytes and media type are fixed when it is constructed,
 * either from a string or from a map serialised to JSON. An int code picks the encoding: RSA mode
 * encrypts the UTF-8 bytes with RSACoder's public key, while the other modes send the UTF-8 bytes
 * unchanged under their own media type. writeTo then streams those bytes, and contentType parses
 * the stored type string. hasToken reports whether the code was one of the two that mark the body
 * as needing a token.
 */
package com.obvifen.base.http;

import com.obvifen.base.rsautil.RSACoder;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 自定义请求体
 */
public class OkHttpReqBody extends RequestBody {
    public static final String TAG = OkHttpReqBody.class.getSimpleName();

    public static final String CONTENT_TYPE = "Content-Type";
    public static final String JSON = "application/json";
    public static final String JSON_RSA = "application/rsa-json";
    public static final String JSON_CRYPTO = "application/crypto-json";
    public static final String JSON_X_CRYPTO = "application/x-crypto-json";
    public static final String TEXT_PLAIN = "text/plain";
    public static final String APP_CODE = "appCode";
    public static final String MODULE_CODE = "moduleCode";
    public static final String TOKEN = "token";
    public static final String ENCODE = "UTF-8";

    /** 请求体内容格式 RSA JSON  */
    public static final int CONTENT_TYPE_RSA = 0;
    /** 请求体内容格式 application/x-crypto-json */
    public static final int CONTENT_TYPE_X_CRYPTO = 1;
    /** 请求体内容格式 application/json */
    public static final int CONTENT_TYPE_JSON = 2;
    /** 请求体内容格式  application/json  不需要登陆Token  */
    public static final int CONTENT_TYPE_JSON_NO_TOKEN = 3;
    /** 请求体内容格式  text/plain */
    public static final int CONTENT_TYPE_TEXT_PLAIN = 4;

    /**
     * Stays null when the input is null, the code is unknown, or encoding or encryption throws;
     * writeTo then writes nothing.
     */
    private byte []mBody;
    /**
     * Stays null for a null input or an unknown code, so contentType returns null in those cases.
     */
    private String mBodyContentType;

    /**
     * Set to true only by the X_CRYPTO and JSON codes; no code path sets it back to false.
     */
    private boolean mHasToken;

    /**
     * A null map leaves both the bytes and the type null, giving an empty body with no media type.
     */
    public OkHttpReqBody(Map<String, Object> params, int contentType) {
        // 参数类型 - JSON
        if(params != null){
            String jsonParams = JsonUtil.parseObj2Json(params);
            setBody(jsonParams,contentType);
        }
    }

    public OkHttpReqBody(String params, int contentType) {
        setBody(params,contentType);
    }

    public boolean hasToken(){
        return mHasToken;
    }

    @Override
    public MediaType contentType() {
        // Parsed on each call from the stored type string.
        return mBodyContentType == null ? null : MediaType.parse(mBodyContentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // With no bytes, the sink receives nothing and the request goes out with an empty body.
        if(mBody != null)
            sink.write(mBody);
    }

    /**
     * 设置请求体数据
     * @param body 请求体参数(JSON表达式)
     * @param contentType 请求体类型
     *
     */
    private void setBody(String body, int contentType){
        // Clears any earlier bytes; mBodyContentType and mHasToken are not cleared here.
        mBody = null;
        if(body != null){ // JSON
            // Codes outside 0–4 match no case, so the body stays null.
            switch (contentType) {
                case CONTENT_TYPE_RSA: // RSA加密JSON表达式
                    try {
                        // The type is set before encryption, so if encryption throws, the body
                        // carries JSON_RSA as its type with null bytes.
                        mBodyContentType = JSON_RSA;
                        mBody =  RSACoder.encryptByPublicKey(body.getBytes(ENCODE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CONTENT_TYPE_X_CRYPTO:
                    try {
                        mHasToken = true;
                        mBodyContentType = JSON_X_CRYPTO;
                        mBody = body.getBytes(ENCODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CONTENT_TYPE_JSON:
                    try {
                        mHasToken = true;
                        mBodyContentType = JSON;
                        mBody = body.getBytes(ENCODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same bytes and media type as CONTENT_TYPE_JSON; the only difference is that
                // mHasToken stays false.
                case CONTENT_TYPE_JSON_NO_TOKEN:
                    try {
                        mBodyContentType = JSON;
                        mBody = body.getBytes(ENCODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CONTENT_TYPE_TEXT_PLAIN:
                    try {
                        mBodyContentType = TEXT_PLAIN;
                        mBody = body.getBytes(ENCODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
