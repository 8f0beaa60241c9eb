/*
 * Receives the outcome and byte progress of a breakpoint upload, keyed by object key.
 */
package com.obvifen.micro.record.util.http;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface BreakpointUploadCallback {
     void onSuccess(String objectKey) ;

     void onFailure(String objectKey, OSSException ossException);

     void onProgress(String objectKey, int byteCount, int totalSize) ;
}
