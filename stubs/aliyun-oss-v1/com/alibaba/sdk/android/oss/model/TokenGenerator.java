// Stand-in for the Alibaba OSS v1 Android SDK's request signer: the app signs each request.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
