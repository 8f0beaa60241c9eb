/*
 * Keeps one shared OSS client and moves files between the device and a bucket. initUploadConfig
 * asks the server at /weike/getUploadConfig for the key pair, bucket and endpoint, stores them in
 * static fields, then calls initOssService, which builds the client and sets IsInitUploadConfig.
 * Every upload and download method looks up the bucket through that client, so one of the
 * initUploadConfig overloads must have succeeded before any of them run. Request signing reads the
 * static keys each time the SDK asks for a token. A failed breakpointUpload triggers a fresh
 * config fetch through the internal handler.
 */
package com.obvifen.micro.record.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.obvifen.base.BaseApplication;
import com.obvifen.micro.record.model.UploadConfigEntity;

import java.io.FileNotFoundException;

/**
 * Built only through getInstance, which passes the application context rather than a screen's
 * context.
 */
public class AlibabaOOSHelper {

    /**
     * Handed to initOssService when the server config arrives.
     */
    private Context mContext;
    private static AlibabaOOSHelper instance;
    /**
     * Null until initOssService runs; each transfer method dereferences it, so none may be called
     * before setup.
     */
    private static OSSService ossService;

    /**
     * The key pair, bucket and endpoint are static, so the instance setters below write class-wide
     * state; initUploadConfig fills them from the server response.
     */
    private static String accessKey = "";
    private static String screctKey = "";
    private static String bucketName = "";
    private static String endpoint = "";

    private static String tempAk = "";
    private static String tempSk = "";
    private static String securityToken = "";
    private static long expiration = 0;
    /**
     * Set to true by initOssService and never cleared here, so it only tells callers that the
     * client has been built at least once.
     */
    public boolean IsInitUploadConfig;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that first calls
     * getInstance. Message 0 re-fetches the upload config, and breakpointUpload sends it after a
     * failed upload.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    initUploadConfig();
                    break;
                }
            }
        }
    };

    private AlibabaOOSHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 描述：获得AlibabaOOSHelper的单例.
     *
     * @return the single instance of AlibabaOOSHelper
     */

    public static AlibabaOOSHelper getInstance() {
        // Created on the first call, so that caller's thread also becomes the thread that mHandler
        // delivers on.
        if (instance == null) {
            instance = new AlibabaOOSHelper(
                    BaseApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Configures the shared client from the current endpoint and key fields; initUploadConfig
     * calls it only after storing them, and it runs again on every successful fetch.
     */
    private void initOssService(Context context) {
        OSSLog.enableLog();

        ossService = OSSServiceProvider.getService();

        ossService.setApplicationContext(context);
        ossService.setGlobalDefaultHostId(endpoint);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);

        // Requests are signed with the raw key pair; the token generator below produces each
        // signature.
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // The string to sign ends method, MD5, content type and date with a newline each,
                // then joins headers and resource directly: with an empty MD5, empty headers, PUT,
                // video/mp4 and date D it reads "PUT\n\nvideo/mp4\nD\n" followed by the resource.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
                        + date + "\n" + ossHeaders + resource;

                Log.i(AlibabaOOSHelper.class.getSimpleName(), "-----------------------------AlibabaOOSHelper-------------------");
                Log.i(AlibabaOOSHelper.class.getSimpleName(), content);

                // Reads the static key fields at signing time, so keys later stored by setOSSKey
                // take effect without rebuilding the client.
                return OSSToolKit.generateToken(accessKey, screctKey, content);
            }
        });
        // Sets the client's reference time to the device clock, in seconds since the epoch, at the
        // moment of setup.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentTaskNum(5); // 最大并发请求数
        conf.setIsSecurityTunnelRequired(true);// 是否启用加密通道
        ossService.setClientConfiguration(conf);

        IsInitUploadConfig = true;

        Log.i(AlibabaOOSHelper.class.getSimpleName(), "-----------------------------AlibabaOOSHelper-------------------");
        Log.i(AlibabaOOSHelper.class.getSimpleName(), "-----------------------------AlibabaOOSHelper-------------------");
        Log.i(AlibabaOOSHelper.class.getSimpleName(), endpoint);
        Log.i(AlibabaOOSHelper.class.getSimpleName(), "-----------------------------AlibabaOOSHelper-------------------");
        Log.i(AlibabaOOSHelper.class.getSimpleName(), "-----------------------------AlibabaOOSHelper-------------------");
    }

    /**
     * Writes the static key pair that the token generator reads for every signature.
     */
    public void setOSSKey(String mAK, String mSK) {
        this.accessKey = mAK;
        this.screctKey = mSK;
    }

    public void setOSSBucketName(String name) {
        this.bucketName = name;
    }

    public void setOSSTempKey(String mAK, String mSK) {
        this.tempAk = mAK;
        this.tempSk = mSK;
    }

    public void setOSSExpiration(long Exp) {
        this.expiration = Exp;
    }

    public void setOSSEndpoint(String Endpoint) {
        endpoint = Endpoint;
    }

    /**
     * 描述：上传文件.
     *
     * @param filePath   本地文件路径
     * @param objectKey  文件保存的路径
     * @param saveCallback  上传方法的回调
     */
    public TaskHandler upload(String filePath, String objectKey, SaveCallback saveCallback) {
        // A .mp4 suffix is appended, so objectKey "a/b" is stored as "a/b.mp4"; breakpointUpload
        // does not add it.
        OSSFile bigfFile =ossService.getOssFile(ossService.getOssBucket(bucketName), objectKey + ".mp4");
        TaskHandler mTaskHandler = null;
        try {
            // A missing local file throws FileNotFoundException; the catch reports it to the
            // callback under the suffixed key, and the method returns null.
            bigfFile.setUploadFilePath(filePath, "application/octet-stream");
            mTaskHandler = bigfFile.uploadInBackground(saveCallback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (saveCallback != null)
                saveCallback.onFailure(objectKey + ".mp4", new OSSException(objectKey + ".mp4", e));
        }

        return mTaskHandler;
    }

    /**
     * 描述：断点上传文件.
     *
     * @param filePath   本地文件路径
     * @param objectKey  文件保存的路径
     * @param saveCallback  上传方法的回调
     */
    public TaskHandler resumableUpload(String filePath, String objectKey, SaveCallback saveCallback) {
        // Uses the same suffixed key and content type as upload, but starts the SDK's resumable
        // upload.
        OSSFile bigfFile =ossService.getOssFile(ossService.getOssBucket(bucketName), objectKey + ".mp4");
        TaskHandler mTaskHandler = null;
        try {
            bigfFile.setUploadFilePath(filePath, "application/octet-stream");
            mTaskHandler = bigfFile.ResumableUploadInBackground(saveCallback);
        } catch (FileNotFoundException e) {
            // On a missing file only the stack trace is printed; the callback is not told, and the
            // caller gets null.
            e.printStackTrace();
        }

        return mTaskHandler;
    }

    /**
     * 描述：断点上传文件.
     *
     * @param filePath   本地文件路径
     * @param objectKey  文件保存的路径
     * @param breakpointUploadCallback  上传方法的回调
     */
    public TaskHandler breakpointUpload(final String filePath, final String objectKey, final BreakpointUploadCallback breakpointUploadCallback) {
        TaskHandler mTaskHandler = null;
        try {

            // The key is used exactly as given, without the .mp4 suffix that upload and
            // resumableUpload add.
            OSSFile bigfFile =ossService.getOssFile(ossService.getOssBucket(bucketName), objectKey);

            bigfFile.setUploadFilePath(filePath, "video/mp4");
            bigfFile.setContentType("video/mp4");
            // The wrapper forwards every SDK event to breakpointUploadCallback, which is called
            // without a null check once the upload has started.
            mTaskHandler = bigfFile.ResumableUploadInBackground(new SaveCallback() {

                @Override
                public void onProgress(
                        final String objectKey, int byteCount,
                        int totalSize) {
                    breakpointUploadCallback.onProgress(objectKey,byteCount,totalSize);
                }

                @Override
                public void onFailure(String objectKey,
                                      OSSException ossException) {
                    breakpointUploadCallback.onFailure(objectKey, ossException);
                    // After the failure is reported, message 0 makes mHandler call
                    // initUploadConfig, refreshing keys, bucket and endpoint before any retry.
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onSuccess(final String objectKey) {
                    breakpointUploadCallback.onSuccess(objectKey);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (breakpointUploadCallback != null)
                breakpointUploadCallback.onFailure(objectKey, new OSSException(objectKey, e));
        }

        return mTaskHandler;
    }
    /**
     * 描述：断点下载文件.
     *
     * @param filePath   本地文件路径
     * @param objectKey  文件保存的路径
     * @param downloadCallback  下载方法的回调
     */

    public TaskHandler breakpointDownload(final String filePath, final String objectKey, final BreakpointDownLoadCallback downloadCallback) {
        // Downloads objectKey from the configured bucket into filePath, using the SDK's resumable
        // download.
        final OSSFile bigfFile =ossService.getOssFile(ossService.getOssBucket(bucketName), objectKey);
        com.alibaba.sdk.android.oss.storage.TaskHandler mTaskHandler = null;
        try {
            mTaskHandler = bigfFile.ResumableDownloadToInBackground(filePath, new GetFileCallback() {
                @Override
                public void onSuccess(String objectKey, String filePath) {
                    Log.w("breakpointDownload", "onSuccess");
                    if (downloadCallback != null)
                        downloadCallback.onSuccess(objectKey);
                }

                @Override
                public void onFailure(String objectKey,
                                      OSSException ossException) {
                    Log.w("breakpointDownload", "onFailure");
                    if (downloadCallback != null)
                        downloadCallback.onFailure(objectKey, ossException);
                }

                @Override
                public void onProgress(String objectKey, int byteCount,
                                       int totalSize) {
                    Log.w("breakpointDownload", "byteCount:" + byteCount);
                    if (downloadCallback != null)
                        downloadCallback.onProgress(objectKey,byteCount,totalSize);
                }
            });
        } catch (Exception e) {
            // Any exception while starting, not only a missing file, is wrapped in an OSSException
            // for the callback, and null is returned.
            e.printStackTrace();
            if (downloadCallback != null)
                downloadCallback.onFailure(objectKey, new OSSException(objectKey, e));
        }

        return mTaskHandler;
    }

    /**
     * Fetches the upload settings with no request parameters. On ret 0 it stores keys, bucket and
     * endpoint, then rebuilds the client; a nonzero ret or an HTTP failure leaves the earlier
     * settings and client as they were.
     */
    public void initUploadConfig(){
        AsyncHttpUtil.post("/weike/getUploadConfig", null, UploadConfigEntity.class, new HttpResponseHandler<UploadConfigEntity>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, UploadConfigEntity obj) {
                if (obj.getRet() == 0) {
                    setOSSKey(obj.getContent().getAccessKeyId(),
                            obj.getContent().getAccessKeySecret());
                    setOSSBucketName(obj.getContent().getBucket());
                    setOSSEndpoint(obj.getContent().getEndpoint().replace("http://",""));
                    initOssService(mContext);

                }
            }

            @Override
            public void onFailure(int httpCode, String resultMsg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Does the same fetch as initUploadConfig() and then notifies the caller's handler.
     */
    public void initUploadConfig(final Handler mHandler){
        AsyncHttpUtil.post("/weike/getUploadConfig", null, UploadConfigEntity.class, new HttpResponseHandler<UploadConfigEntity>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, UploadConfigEntity obj) {
                if (obj.getRet() == 0) {
                    setOSSKey(obj.getContent().getAccessKeyId(),
                            obj.getContent().getAccessKeySecret());
                    setOSSBucketName(obj.getContent().getBucket());
                    setOSSEndpoint(obj.getContent().getEndpoint().replace("http://",""));
                    initOssService(mContext);
                    // This mHandler is the parameter, which shadows the field, so message 0
                    // reaches the caller's handler and does not start another fetch; it is sent
                    // only after ret 0 and client setup.
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int httpCode, String resultMsg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
