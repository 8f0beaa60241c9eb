// Stand-in for the Alibaba OSS v1 Android SDK's OSSFile. The object is kept on the server
// replacement: an upload is a multipart POST of the file (field "file", with the object key in
// field "key") to http://127.0.0.1:18080/file/upload, a download a GET of
// http://127.0.0.1:18080/file/<object key, URL-encoded>. Each transfer runs on its own thread,
// reports its progress and ends in onSuccess or onFailure; a cancelled one fails with
// "Task is cancelled".
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {

    /**
     * Every transfer goes to this fixed local server whatever bucket or host the service was
     * given, whereas the SDK sends its requests to the bucket's OSS endpoint.
     */
    private static final String SERVER = "http://127.0.0.1:18080";
    private static final String CANCELLED = "OSS: Task is cancelled";

    private final OSSBucket bucket;
    private final String objectKey;
    private final TokenGenerator tokenGenerator;
    private final ClientConfiguration configuration;
    private final long timeOffsetSec;
    private String uploadFilePath;
    private String contentType;

    public OSSFile(OSSBucket bucket, String objectKey, TokenGenerator tokenGenerator,
                   ClientConfiguration configuration, long timeOffsetSec) {
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.tokenGenerator = tokenGenerator;
        this.configuration = configuration;
        this.timeOffsetSec = timeOffsetSec;
    }

    public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.uploadFilePath = filePath;
        this.contentType = contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public TaskHandler uploadInBackground(final SaveCallback callback) {
        final TaskHandler handler = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(handler, callback);
                    callback.onSuccess(objectKey);
                } catch (Exception e) {
                    callback.onFailure(objectKey, e instanceof OSSException ? (OSSException) e
                            : new OSSException(e.toString(), e));
                }
            }
        }, "oss-upload").start();
        return handler;
    }

    /**
     * This is the same single upload as uploadInBackground, with no parts or saved checkpoint to
     * resume from, unlike the SDK's resumable upload.
     */
    public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
        return uploadInBackground(callback);
    }

    /**
     * Each run downloads from byte zero and overwrites filePath, whereas the SDK's resumable
     * download continues a partial file.
     */
    public TaskHandler ResumableDownloadToInBackground(final String filePath, final GetFileCallback callback) {
        final TaskHandler handler = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(handler, filePath, callback);
                    callback.onSuccess(objectKey, filePath);
                } catch (Exception e) {
                    callback.onFailure(objectKey, e instanceof OSSException ? (OSSException) e
                            : new OSSException(e.toString(), e));
                }
            }
        }, "oss-download").start();
        return handler;
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(configuration.getConnectTimeout());
        conn.setReadTimeout(configuration.getSocketTimeout());
        conn.setRequestMethod(method);
        if (tokenGenerator != null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date(System.currentTimeMillis() + timeOffsetSec * 1000));
            String type = "POST".equals(method) ? contentType : "";
            String token = tokenGenerator.generateToken(method, "", type, date, "",
                    "/" + bucket.getBucketName() + "/" + objectKey);
            conn.setRequestProperty("Date", date);
            if (token != null) {
                conn.setRequestProperty("Authorization", token);
            }
        }
        return conn;
    }

    /**
     * This sends a multipart form POST with the object key as a form field, whereas the SDK
     * uploads the object as the body of a PUT to the bucket.
     */
    private void upload(TaskHandler handler, SaveCallback callback) throws IOException, OSSException {
        File file = new File(uploadFilePath);
        String boundary = "----oss" + System.nanoTime();
        String name = objectKey.substring(objectKey.lastIndexOf('/') + 1);
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + objectKey
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: " + (contentType == null ? "application/octet-stream" : contentType)
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = file.length();
        HttpURLConnection conn = open(SERVER + "/file/upload", "POST");
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(head.length + total + tail.length);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(head);
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (handler.isCancelled()) {
                        throw new OSSException(CANCELLED);
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    callback.onProgress(objectKey, (int) sent, (int) total);
                }
                out.write(tail);
            } finally {
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new OSSException("upload of " + objectKey + " failed: HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void download(TaskHandler handler, String filePath, GetFileCallback callback) throws IOException, OSSException {
        HttpURLConnection conn = open(SERVER + "/file/" + URLEncoder.encode(objectKey, "UTF-8").replace("+", "%20"), "GET");
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new OSSException("download of " + objectKey + " failed: HTTP " + code);
            }
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(filePath);
            try {
                byte[] buf = new byte[64 * 1024];
                int got = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (handler.isCancelled()) {
                        throw new OSSException(CANCELLED);
                    }
                    out.write(buf, 0, n);
                    got += n;
                    callback.onProgress(objectKey, got, total);
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
