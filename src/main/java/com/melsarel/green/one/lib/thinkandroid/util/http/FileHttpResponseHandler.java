/*
 * Downloads into the file at the given path through loopj's FileAsyncHttpResponseHandler. Progress
 * is turned into a three-value call that includes an average speed. On success the whole file is
 * read back into memory for onSuccess(byte[]). Failures, including a failed read-back, go to
 * onFailure(Throwable).
 */
package com.melsarel.green.one.lib.thinkandroid.util.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import cz.msebera.android.httpclient.Header;

/**
 * 下载到文件的响应回调：进度 sendProgressMessage(总大小, 已下载, 速度 B/s)，完成 onSuccess(文件内容)
 */
public class FileHttpResponseHandler extends FileAsyncHttpResponseHandler {

	/**
	 * Speed is averaged from this moment, the handler's construction, not from when bytes start
	 * arriving.
	 */
	private final long startTime = System.currentTimeMillis();

	public FileHttpResponseHandler(String filePath) {
		super(new File(filePath));
	}

	protected void sendProgressMessage(long totalSize, long currentSize, long currentSpeed) {
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error) {
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// The elapsed time is at least 1 ms so the division is never by zero; 500000 bytes after
		// 2000 ms report 250000 B/s.
		long millis = Math.max(System.currentTimeMillis() - startTime, 1);
		sendProgressMessage(totalSize, bytesWritten, bytesWritten * 1000 / millis);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		// The buffer is sized from the file length cast to int, and the loop stops once the buffer
		// is full or read returns no more bytes.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			in.close();
		} catch (IOException e) {
			onFailure(e);
			return;
		}
		onSuccess(data);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		onFailure(throwable);
	}
}
