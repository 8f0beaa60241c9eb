/*
 * Builds a multipart form body from string parameters and files. When a listener is given, the
 * body is wrapped so that each chunk written to the network reports the bytes sent so far against
 * the total. The wrapper passes type and length through to the inner body and only intercepts
 * writeTo.
 */
package com.obvifen.base.http.okHttpUtils;

import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 文件上传请求体：multipart（参数 + 文件，字段名 file），并把上传进度报给 ProgressListener
 */
public class OKHttpProgHelper {

	public static RequestBody addProgressRequestListener(File[] files, Map<String, Object> params, ProgressListener listener) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each value is sent as its String.valueOf text, so a null value is sent as the
				// text null.
				builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		if (files != null) {
			for (File file : files) {
				// Null entries in the array are skipped, and every file is sent under the same
				// part name, file.
				if (file == null) continue;
				// The content type is guessed from the file name's extension and falls back to
				// application/octet-stream when nothing matches.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				builder.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
			}
		}
		RequestBody body = builder.build();
		return listener == null ? body : new ProgressRequestBody(body, listener);
	}

	private static class ProgressRequestBody extends RequestBody {
		private final RequestBody mBody;
		private final ProgressListener mListener;

		ProgressRequestBody(RequestBody body, ProgressListener listener) {
			mBody = body;
			mListener = listener;
		}

		@Override
		public MediaType contentType() {
			return mBody.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return mBody.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			// The wrapping sink counts bytes as they pass through to the real sink.
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				long written = 0L;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					// done becomes true once written reaches total. If two writes of 1024 bytes
					// make up a total of 2048, the calls are (1024, 2048, false) and then (2048,
					// 2048, true).
					mListener.onProgress(written, total, written == total);
				}
			});
			mBody.writeTo(counting);
			// Flushing pushes the last buffered bytes through the counting sink, so the final
			// progress call fires before writeTo returns.
			counting.flush();
		}
	}
}
