/*
 * Wraps the Alibaba Cloud OSS Android SDK as a lazily created singleton for uploading and
 * downloading recordings. initUploadConfig fetches keys, bucket and endpoint from the server and
 * stores them in static fields through the setters. It then builds the shared OSSService in
 * initOssService, and every transfer method depends on that having happened. Transfers run as SDK
 * background tasks and report through callbacks; each method returns a TaskHandler, or null when
 * the transfer could not start. A failed breakpoint upload posts message 0 to mHandler, which runs
 * initUploadConfig again.
 */
package com.lanveno.weike.util.http;

import com.obvifen.micro.record.util.http.AsyncHttpUtil;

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

public class AlibabaOOSHelper {
	/**
	 * These fields are static, so the service, keys, bucket and endpoint are shared process-wide
	 * and read by every transfer and every signing call.
	 */
	private static OSSService ossService;
	private static String accessKey = "";
	private static String screctKey = "";
	private static String bucketName = "";
	private static String endpoint = "";
	
	private static String tempAk = "";
	private static String tempSk = "";
	private static String securityToken = "";
	private static long expiration = 0;
	
	private static AlibabaOOSHelper instance;
	private Context mContext;
	
	private AlibabaOOSHelper(Context context){
		this.mContext = context;
	}
	
	/**
	 * Uses the application context so the helper does not hold an activity. Constructing it also
	 * creates mHandler on the calling thread, which therefore needs a Looper.
	 */
	public static AlibabaOOSHelper getInstance(){
		if(instance == null){
			instance = new AlibabaOOSHelper(BaseApplication.getInstance().getApplicationContext());
		}
		return instance;
	}
	
	
	/**
	 * Rebuilds the SDK service from the current static endpoint and keys. It must run before any
	 * transfer, because the transfer methods dereference ossService.
	 */
	private void initOssService(Context context){
		OSSLog.enableLog();
		ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(context);
		ossService.setGlobalDefaultHostId(endpoint);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);  //默认权限
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK); //临时获取授权用：STS_TOKEN_AK_SK
		
		// Signs each request when it is made, using the static key fields, so values from a later
		// setOSSKey apply without a rebuild. The signed string is method, MD5, content type and
		// date, each followed by a newline, then the OSS headers and the resource joined directly.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {//token生成器
			@Override
			public String generateToken(String method, String md5, String type,String date, String ossHeaders, String resource) {
				String content = method + "\n" + md5 + "\n" + type + "\n" + date+ "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
		
		// Seeds the SDK clock with device time in seconds; for example, 12345678 ms becomes 12345.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis()/1000); //设置时间
		ClientConfiguration conf = new ClientConfiguration();
		// 60 * 1000 gives 60000 ms for both the connect and socket timeouts.
		conf.setConnectTimeout(60 * 1000);
		conf.setSocketTimeout(60 * 1000);
		conf.setMaxConcurrentTaskNum(5); 
		conf.setIsSecurityTunnelRequired(true);
		ossService.setClientConfiguration(conf);
	}

	/**
	 * 设置密钥
	 */
	public void setOSSKey(String accessKey, String screctKey){
		// Although written with this, these assignments go to static fields and so change state
		// for every caller.
		this.accessKey = accessKey;
		this.screctKey = screctKey;
	}

	/**
	 * 设置bucketName
	 */
	public void setOSSBucketName(String bucketName){
		this.bucketName = bucketName;
	}

	/**
	 * 设置临时key
	 */
	public void setOSSTempKey(String accessKey, String screctKey){
		this.tempAk = accessKey;
		this.tempSk = screctKey;
	}

	/**
	 * 设置过期时间
	 */
	public void setOSSExpiration(long expiration){
		this.expiration = expiration;
	}
	
	/**
	 * 设置endpoint
	 */
	public void setOSSEndpoint(String endpoint){
		this.endpoint = endpoint;
	}

	/**
	 * 阿里云OSS上传
	 */
	public TaskHandler upload(String filePath,String objectKey, SaveCallback mSaveCallback) {
		// The stored key is objectKey plus .mp4, so "abc" is uploaded as abc.mp4. A missing local
		// file is reported through onFailure, and the method returns null.
		OSSFile bigfFile = ossService.getOssFile(ossService.getOssBucket(bucketName) ,objectKey + ".mp4");
		TaskHandler mTaskHandler = null;
		try {
			bigfFile.setUploadFilePath(filePath, "application/octet-stream");
			mTaskHandler = bigfFile.uploadInBackground(mSaveCallback);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (mSaveCallback != null)
				mSaveCallback.onFailure(objectKey + ".mp4", new OSSException(objectKey + ".mp4", e));
		}
		return mTaskHandler;
	}

	/**
	 * Uses the same .mp4 key scheme as upload, but resumable. A missing file is only logged, the
	 * callback is not told, and the method returns null.
	 */
	public TaskHandler resumableUpload(String filePath,String objectKey, SaveCallback mSaveCallback) {
		OSSFile bigfFile = ossService.getOssFile(ossService.getOssBucket(bucketName) ,objectKey + ".mp4");
		TaskHandler mTaskHandler = null;
		try {
			bigfFile.setUploadFilePath(filePath, "application/octet-stream");
			mTaskHandler = bigfFile.ResumableUploadInBackground(mSaveCallback);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return mTaskHandler;
	}

	/**
	 * Keeps objectKey unchanged and sends the content type video/mp4, which replaces the type
	 * given to setUploadFilePath.
	 */
	public TaskHandler breakpointUpload(String filePath,String objectKey, final BreakpointUploadCallback breakpointUploadCallback) {
		OSSFile bigfFile = ossService.getOssFile(ossService.getOssBucket(bucketName) ,objectKey);
		TaskHandler mTaskHandler = null;
		try {
			bigfFile.setUploadFilePath(filePath, "application/octet-stream");
			bigfFile.setContentType("video/mp4");
			mTaskHandler = bigfFile.ResumableUploadInBackground(new SaveCallback() {
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
					breakpointUploadCallback.onProgress(objectKey,byteCount,totalSize);
				}
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					breakpointUploadCallback.onFailure(objectKey,ossException);
					// After the caller is told of the failure, message 0 asks mHandler to fetch
					// the upload configuration again.
					mHandler.sendEmptyMessage(0);
				}
				@Override
				public void onSuccess(String objectKey) {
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
	 * 阿里云OSS断点下载
	 */
	public TaskHandler breakpointDownload(String filePath,String objectKey, final BreakpointDownLoadCallback downloadCallback) {
		// Downloads objectKey into filePath, resuming where possible. Each event is logged and
		// forwarded only when downloadCallback is non-null. Any exception while starting is
		// reported as a failure, and the method returns null.
		OSSFile bigfFile = ossService.getOssFile(ossService.getOssBucket(bucketName) ,objectKey);
		TaskHandler mTaskHandler = null;
		try {
			mTaskHandler = bigfFile.ResumableDownloadToInBackground(filePath,new GetFileCallback() {
				@Override
				public void onSuccess(String objectKey, String filePath) {
					Log.w("breakpointDownload","onSuccess");
					if(downloadCallback!=null)
						downloadCallback.onSuccess(objectKey);
				}
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					Log.w("breakpointDownload","onFailure");
					if(downloadCallback!=null)
						downloadCallback.onFailure(objectKey,ossException);
				}
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
					Log.w("breakpointDownload","byteCount:"+byteCount);
					if(downloadCallback!=null)
						downloadCallback.onProgress(objectKey,byteCount,totalSize);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (downloadCallback != null)
				downloadCallback.onFailure(objectKey, new OSSException(objectKey, e));
		}
		return mTaskHandler;
	}

	// 上传失败后重新获取上传配置
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Runs on the looper of the thread that created the helper.
					initUploadConfig();
					break;
			}
		}
	};


	/**
	 * Stores the keys, bucket and endpoint and rebuilds the service only when ret is 0. A non-zero
	 * ret or an HTTP failure leaves the previous configuration in place.
	 */
	public void initUploadConfig(){
		AsyncHttpUtil.post("/weike/getUploadConfig", null, UploadConfigEntity.class, new HttpResponseHandler<UploadConfigEntity>(){

			@Override
			public void onSuccess(int httpCode, UploadConfigEntity obj) {
				if(obj.getRet()==0){
					setOSSKey(obj.getContent().getAccessKeyId(), obj.getContent().getAccessKeySecret());
					setOSSBucketName(obj.getContent().getBucket());
					setOSSEndpoint(obj.getContent().getEndpoint().replace("http://", ""));
					initOssService(mContext);
				}
			}

			@Override
			public void onFailure(int httpCode, String resultMsg) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
			}

		});
	}


}
