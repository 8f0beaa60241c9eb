/*
 * Uploads one local file as a multipart/form-data POST, sending a username part followed by a file
 * part. The whole request repeats until one attempt succeeds or the attempts run out. Each failed
 * attempt overwrites the result's state, 3 for a non-200 status and 4 for any exception, so the
 * returned RetObj describes the last attempt. Success returns at once with state 0.
 */
package com.melsarel.green.one.lib.util.httputil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 上传一个文件（字段 file，另带 username），失败时重试；
 * 返回 RetObj：state 0 为成功，rets 为响应内容，obj 为响应文字
 */
public class FileUploadUtil {

	/**
	 * The body closes with this boundary written as --boundary--; the boundary text must not
	 * appear inside the uploaded bytes.
	 */
	private static final String BOUNDARY = "----GreenOneUpload";

	public static RetObj upload(String url, String path, String username, int responseType, Context context,
			int connectTimeout, int readTimeout, int retryCount) {
		RetObj retObj = new RetObj();
		retObj.setState(4);
		retObj.setMsg(HttpTipUtil.getMessage(4));
		File file = new File(path);
		// At least one attempt is made: a retryCount of 0 or less still tries once, and 3 tries up
		// to three times.
		for (int i = 0; i < Math.max(retryCount, 1); i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"username\"\r\n\r\n");
				out.write((username == null ? "" : username).getBytes("UTF-8"));
				// The file name and username are written as UTF-8 bytes, while the fixed header
				// text goes through writeBytes, which keeps only the low byte of each char.
				out.writeBytes("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"");
				out.write(file.getName().getBytes("UTF-8"));
				out.writeBytes("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				try {
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
				out.flush();
				out.close();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					retObj.setState(3);
					retObj.setMsg(HttpTipUtil.getMessage(3));
					continue;
				}
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((n = is.read(buffer)) != -1) {
					bos.write(buffer, 0, n);
				}
				is.close();
				conn.disconnect();
				retObj.setState(0);
				retObj.setMsg(HttpTipUtil.getMessage(0));
				retObj.setRets(bos.toByteArray());
				// rets keeps the raw body and obj the same body decoded as UTF-8 text.
				retObj.setObj(new String(bos.toByteArray(), "UTF-8"));
				return retObj;
			} catch (Exception e) {
				retObj.setState(4);
				retObj.setMsg(HttpTipUtil.getMessage(4));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return retObj;
	}
}
