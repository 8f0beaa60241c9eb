/*
 * Receives progress, success and failure events that breakpointUpload forwards from each resumable
 * upload.
 */
package com.lanveno.weike.util.http;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface BreakpointUploadCallback {
    public void onFailure(String objectKey, OSSException ossException);

    public void onSuccess(String objectKey);

    public void onProgress(String objectKey, int byteCount, int totalSize);
}
