/*
 * Callback that reports bytes read against total length and whether reading is complete.
 */
package com.obvifen.base.http.okHttpUtils.interfaces;

public interface ProgressListener {
  void onProgress(long bytesRead, long contentLength, boolean complete);
}
