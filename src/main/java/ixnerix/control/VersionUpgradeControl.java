/*
 * Checks the server for a newer app version, downloads the package, verifies it and starts
 * installation. startCheckVersionUpgrade builds a VersionEntity from the server reply and hands a
 * result map to versionUpgrade.onCheckVersionComplete. The activity reaches beginDownloadTask
 * through the static callback set in the constructor. beginDownloadTask locks versionUpgrade,
 * starts the download and attaches listeners that share one UpgradeNotifycation. The completion
 * listener unlocks it again and, on success, runs verifyApkFile. That method checks the package,
 * renames it to the cache path and installs it from there.
 */
package ixnerix.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.example.txtw_green_one_version_upgrade.R;
import com.loopj.android.http.RequestParams;
import com.obvifen.base.BaseApplication;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.obvifen.micro.record.util.http.HttpResponseHandler;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.application.ApplicationVersionUtils;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.download.DownloadEntity;
import com.melsarel.green.one.lib.util.download.DownloadFileState;
import com.melsarel.green.one.lib.util.download.DownloadTask;
import com.melsarel.green.one.lib.util.download.DownloadTaskManager;
import com.melsarel.green.one.lib.util.download.interfaces.CompleteListener;
import com.melsarel.green.one.lib.util.download.interfaces.PrepareListener;
import com.melsarel.green.one.lib.util.download.interfaces.ProgressUpateListener;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ixnerix.activity.VersionUpgradeActivity;
import ixnerix.constant.Constants;
import ixnerix.entity.VersionEntity;
import ixnerix.entity.VersionUpdateEntity;
import ixnerix.entity.VersionUpdateResponseEntity;
import ixnerix.util.VersionUpgradeUI;
import ixnerix.util.VersionUpgradeUtil;
import ixnerix.util.VersionUpgradeUtils;

/** 
 * <p>Description: 版本升级控制类</p>
**/
public class VersionUpgradeControl {
	/**
	 * These are the result codes of the background check in verifyApkFile; getErrorMessage turns
	 * every code except SUCCESS into a message string.
	 */
	private static final int SUCCESS = 0; 
	private static final int UNKNOW_ERROR = -1;
	private static final int FILE_NOT_EXISTS = -2;
	private static final int SIGNATRUE_ERROR = -4; 
	private static final int INVALID_FILE = -3;
	private static final int MD5_ERROR = 5; //MD5校验失败
	private static final int PATCH_ERROR = 6; //差分出错
	
	public static final int UPGRADE_MANDATORY_CMD_NONE = 0; //没有强制升级指令
	public static final int UPGRADE_MANDATORY_CMD_WIFI = 1; //WIFI下强制升级指令
	public static final int UPGRADE_MANDATORY_CMD_ALL = 2; //强制升级指令
	
	public static final int UPGRADE_FLAG_ALL = 0;//下载完全包
	public static final int UPGRADE_FLAG_PATCH = 1;//下载差分包
	
	/**
	 * These scene values are passed into the VersionUpgrade constructor by VersionUpgradeQuick.
	 */
	public static final int SCENE_PARENT_VERSION_UPGRADE = 0;//家长端版本更新
	public static final int SCENE_CHILD_VERSION_UPGRADE = 1;//孩子端版本更新
	
	/**
	 * This is the result-map key that holds the signature MD5 added in onSuccess when ret is 0.
	 */
	public static final String KEY_SIGNATURE = "signature";//签名标识
	
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 版本升级
	 */
	private VersionUpgrade versionUpgrade;
	
	/**
	 * 版本升级控制类的构造函数
	 * @param context 上下文
	 * @param versionUpgrade 版本升级
	 */
	public VersionUpgradeControl(Context context, VersionUpgrade versionUpgrade) {
		this.mContext = context;
		this.versionUpgrade = versionUpgrade;
		// The field initializer for startVersionUpgrade runs before this body, so the assigned
		// value is non-null. The field is static, so each new control replaces the previous one,
		// and the activity starts downloads through the most recently constructed instance.
		VersionUpgradeActivity.mStartVersionUpgradeInterface = startVersionUpgrade;
	}

	/*
	 * 透传事件
	 */
	private VersionUpgradeActivity.StartVersionUpgradeInterface startVersionUpgrade = new VersionUpgradeActivity.StartVersionUpgradeInterface() {

		@Override
		public void onStart(VersionEntity versionEntity) {
			
			beginDownloadTask(versionEntity);
		}
	};
	
	/**
     * 开始检察版本升级
     * @param isShowMessage 是否显示消息
     * @param sn 序列号
     */
	public void startCheckVersionUpgrade(final boolean isShowMessage, String sn) {
		if (isShowMessage) {
			ToastUtil.ToastLengthShort(
					mContext,
					mContext.getString(R.string.str_upgrade_check_version));
		}

		RequestParams params = new RequestParams();
		// Sends the installed app's version code as a string, so the server can compare it with
		// the latest version.
		params.put("version", String.valueOf(ApplicationVersionUtils.getVersionCode(mContext)));
		params.put("deviceType", "2");
		String token = VersionUpgradeUtils.getToken(BaseApplication.getInstance().getContext());
		// An empty or null token skips setToken, leaving AsyncHttpUtil's token as it was.
		if(!TextUtils.isEmpty(token)){
			AsyncHttpUtil.setToken(token);
		}
				
		AsyncHttpUtil.get(Constants.CHECK_VERSION, params,
				VersionUpdateResponseEntity.class,
				new HttpResponseHandler<VersionUpdateResponseEntity>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode,
							VersionUpdateResponseEntity response) {
						// Both callbacks fill "ret" and "msg", so onCheckVersionComplete reads the
						// same keys on success and failure.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ret", response.getRet());
						map.put("msg", response.getMsg());
						
						// The signature and the "versionUpgradeConfig" entry are added only when
						// ret is 0, and for the config only when content is present.
						if (response.getRet() == 0) {
							String signature = VersionUpgrade.getSignatureMD5(mContext);
							map.put(KEY_SIGNATURE, signature);
							
							VersionUpdateEntity mUpdate = response.getContent();
							if (mUpdate != null) {
								VersionEntity entity = new VersionEntity();
								if (!TextUtils.isEmpty(mUpdate.getPatchPath())) {
									entity.setUpdateUrl(
											mUpdate.getPatchPath());
									entity.setUpgradeFileSize(mUpdate.getPatchSize());
									entity.setPackageType(1);
								}
								// This runs after the patch block, so a full path overrides it. If
								// both paths are given, the URL, size and packageType 0 come from
								// the full package. If neither is given, no URL is set.
								if (!TextUtils.isEmpty(mUpdate.getFullPath())) {
									entity.setUpdateUrl(
											mUpdate.getFullPath());
									entity.setUpgradeFileSize(mUpdate.getFullSize());
									entity.setPackageType(0);
								}

								entity.setLatestVersion(mUpdate.getVersion());
								entity.setLatestVersionName(mUpdate.getVersionName());
								entity.setDescription(mUpdate.getDescription());
								entity.setParentMandatoryCmd(mUpdate.getMustUpgrade());
								
								//设置是否强制升级
								VersionUpgradeUtil.setVersionUpgrade(mContext, mUpdate.getMustUpgrade());
								
								map.put("versionUpgradeConfig", entity);
							}
						}
						// Runs whether ret is zero or not; the consumer decides from "ret".
						checkVersionComplete(map, isShowMessage);
					}

					@Override
					public void onFailure(int statusCode, String message) {

						Map<String, Object> map = new HashMap<String, Object>();
						// On failure, the HTTP status code takes the place of the server's ret
						// value.
						map.put("ret", statusCode);
						map.put("msg", message);
						checkVersionComplete(map, isShowMessage);
					}
				});
	}
	
	/**
	 * 检查版本完成
	 * @param map map
	 * @param isShowMessage 是否显示消息
	 */
	public void checkVersionComplete(Map<String,Object> map, boolean isShowMessage){
		this.versionUpgrade.onCheckVersionComplete(map, isShowMessage);
	}
	
	/**
	 * 显示版本升级对话框
	 * @param versionEntity 版本实体
	 */
	public void showVersionUpgradeDialog(VersionEntity versionEntity){
		VersionUpgradeUI.showVersionUpgradeDialog(mContext, this, versionEntity);
	}
	
	/**
	 * 开始下载升级包
	 * @param versionEntity 版本升级实体
	 */
	public void beginDownloadTask(VersionEntity versionEntity) {
		//锁定版本升级
		versionUpgrade.lockVersionUpgrade();
		
		DownloadEntity downloadEntity = VersionUpgradeUtil.generateDownloadEntity(mContext, versionEntity);
		String title = mContext.getString(R.string.str_upgrade_title_notification, 
				mContext.getString(R.string.download_app_name));
		String message = mContext.getString(R.string.str_upgrade_message_notification, 
				mContext.getString(R.string.download_app_name), versionEntity.getLatestVersionName());
		// One notification object is captured by all three listeners, so preparation, progress and
		// completion update the same entry.
		final UpgradeNotifycation notifycation = new UpgradeNotifycation(mContext, title, message);
		
		// The complete listener is given when the task starts; the prepare and progress listeners
		// are added to the returned task afterwards.
		DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext)
				                       .startDownloadEntitys(downloadEntity, getCompleteListener(notifycation, versionEntity));
		//设置下载监听器
		downloadTask.addDownloadTaskPrepareListener(getPrepareListener(notifycation));
		downloadTask.addDownloadTaskProgressUpdateListener(getProgressUpateListener(notifycation));
	}

	/**
	 * 获取下载完成监听器
	 * @param notifycation 升级通知栏
	 * @param versionEntity 版本升级实体
	 * @return complete监听器
	 */
	private CompleteListener getCompleteListener(final UpgradeNotifycation notifycation, final VersionEntity versionEntity){
		return new CompleteListener(){
			@Override
			public void onPostExecute(DownloadFileState fileState) {
				//解锁版本升级
				writeLogMessage("-----下载任务结束-----");
				// Unlocks before any state check, so every completed download releases the lock
				// taken in beginDownloadTask.
				versionUpgrade.unlockVersionUpgrade();
				
				writeLogMessage("获取下载完成状态:"+fileState.state);
                // State 6 shows the low-memory toast and then also takes the failure branch below,
                // since it is neither 1 nor 12.
                if(fileState.state == 6){
                	ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_lack_memory));//内存空间不足
                }
                
				//下载成功的状态
				if ((fileState.state == 1)
						|| fileState.state == 12) {

					ToastUtil.ToastLengthShort(
							mContext,
							mContext.getString(R.string.str_upgrade_download_success));

					verifyApkFile(notifycation, versionEntity);
					
				} else {
					//下载失败的部分状态需设置再升级状态
					if((fileState.state == 8) || 
							(fileState.state == 9)||
							(fileState.state == 7) || 
							(fileState.state == 2)){

						// Only these four states set the restart-upgrade flag; other failing
						// states just update the notification.
						VersionUpgradeUtil.setRestartUpgradeStatus(mContext, true);
					}
					
					notifycation.notifyWhenDownloaded(false, null);
				} 
			}
		};
	}
	
	/**
	 * 校验apk文件
	 * @param notifycation 升级通知栏
	 * @param versionEntity 版本升级实体
	 */
	public void verifyApkFile(final UpgradeNotifycation notifycation, final VersionEntity versionEntity) {
		// Runs three calls: the prepare call updates the notification, the background call
		// produces a result code, and the post call receives that code in handle.
		AsyncTaskEmulate.startAsyncTask(
				//准备校验升级包文件
				new AsyncTaskEmulate.PrepareCall<Void>(){
					@Override
					public Void call() {
						notifycation.notifyVerifyDownloadFile();
					    return null;
				    }
				}, 
				new AsyncTaskEmulate.BackgroundCall<Integer>(){
					@Override
					public Integer call(AsyncTaskEmulate.IProgressListener listener) {
						// This is the default result; it is returned at once if versionEntity is
						// null.
						int resultValue = UNKNOW_ERROR;
						if (versionEntity == null) {
							return resultValue;
						}
						File mUpgradeApk = null;
						File mCacheApk = new File(VersionUpgradeUtil
								.getCacheFilePath(mContext));
						//待校验的升级包
						File mDownloadApk;
						//差分包
						if(versionEntity.getPackageType() == 1){
							mUpgradeApk = new File(VersionUpgradeUtil
									.getCachePatchFilePath(mContext));
							// A missing patch file ends the check with FILE_NOT_EXISTS.
							if(null == mUpgradeApk || !mUpgradeApk.exists()){
								//删除下载的差分包
								VersionUpgradeUtil.deleteFile(mUpgradeApk);
								return FILE_NOT_EXISTS;
							}else{
								//校验差分包MD5
								if(!StringUtil.isEmpty(versionEntity.getFileMd5())
										&& !versionEntity.getFileMd5().equals(StringUtil.MD5Encode(mUpgradeApk))){
									//删除下载的差分包
									VersionUpgradeUtil.deleteFile(mUpgradeApk);
									//MD5校验失败
									return MD5_ERROR;
								}
								
								//删除已有的增量包
								VersionUpgradeUtil
								.deleteFile(new File(VersionUpgradeUtil
										.getMixCacheFilePath(mContext)));
								//预创建增量包
								try {
									FileOutputStream fos = mContext
											.openFileOutput("txtwgreenonecacheMix.apk", 
													Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Context.MODE_WORLD_READABLE : Context.MODE_PRIVATE);
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								//差分升级包
								PatchUpdateControl mPatchUpdateControl = new PatchUpdateControl();
								//差分合成
								mDownloadApk = mPatchUpdateControl.patchUpdate(mContext, 
										mUpgradeApk.getAbsolutePath(), 
										VersionUpgradeUtil.getMixCacheFilePath(mContext));
								//判断差分升级结果
								if (mDownloadApk == null || mDownloadApk.exists() == false) {
									return PATCH_ERROR;
								} 
								//校验升级包版本
								String mixVersion = ApplicationVersionUtils.getVersionNameOfApkFile(mContext, 
										mDownloadApk.getAbsolutePath());
								
								// If no version name can be read from the merged APK, both the
								// merged file and the patch are deleted.
								if(StringUtil.isEmpty(mixVersion)){
									VersionUpgradeUtil.deleteFile(mDownloadApk);
									VersionUpgradeUtil.deleteFile(mUpgradeApk);
									return PATCH_ERROR;
								}
								
							}
						//全包
						}else{
							mDownloadApk = new File(VersionUpgradeUtil
									.getDownloadFilePath(mContext));
							//全包MD5判断
							if((null != mDownloadApk && mDownloadApk.exists())
									&& !StringUtil.isEmpty(versionEntity.getFileMd5())
									&& !versionEntity.getFileMd5().equals(StringUtil.MD5Encode(mDownloadApk))){
								//删除下载的全包
								VersionUpgradeUtil.deleteFile(mDownloadApk);
								//MD5校验失败
								return MD5_ERROR;
							}
						}
						//通用校验
						if(null != mDownloadApk && mDownloadApk.exists()){
							String version = ApplicationVersionUtils
									.getVersionNameOfApkFile(mContext, mDownloadApk.getPath());
							//校验版本
							if (StringUtil.isEmpty(version)) {
								//删除差分包
								VersionUpgradeUtil.deleteFile(mUpgradeApk);
								//删除升级包
								VersionUpgradeUtil.deleteFile(mDownloadApk);
								// Unlike the signature case, this code is not returned at once; it
								// is returned at the end of the method.
								resultValue = INVALID_FILE;
							}else {
								//校验签名
								if(VersionUpgradeUtils.hasSignatrueConflict(mContext, mDownloadApk.getPath())){
									//删除差分包
									VersionUpgradeUtil.deleteFile(mUpgradeApk);
									//删除升级包
									VersionUpgradeUtil.deleteFile(mDownloadApk);
									resultValue = SIGNATRUE_ERROR;
									return resultValue;
								}
								
								//删除下载的差分包
								VersionUpgradeUtil.deleteFile(mUpgradeApk);
								
								// The patch file is deleted before the version-code check. A
								// package that passes is moved to the cache path, and the post
								// call installs from that path.
								if (checkUpgradeVersionCode(mDownloadApk)) {
									//更改已下载版本的文件名
									mDownloadApk.renameTo(mCacheApk);
									resultValue = SUCCESS;
								} else {
									//删除已经下载的文件
									VersionUpgradeUtil.deleteFile(mDownloadApk);
									// A package whose version code is not newer is deleted and
									// reported as UNKNOW_ERROR.
									resultValue = UNKNOW_ERROR;
								}
							}

						} else {
							//删除差分包
							VersionUpgradeUtil.deleteFile(mUpgradeApk);
							resultValue = FILE_NOT_EXISTS;
						}
						
						return resultValue;
					}
				}, 
				new AsyncTaskEmulate.PostCall<Integer>(){
					@Override
					public void handle(Integer result) {
						// A null result updates the notification as failed, with no message and no
						// toast.
						if(result!=null){
							if (result == SUCCESS) {
								//安装APK包
								VersionUpgradeUtils.installApplicationByApkFile(mContext,
										VersionUpgradeUtil.getCacheFilePath(mContext));

								notifycation.notifyWhenDownloaded(true, VersionUpgradeUtil
										.getCacheFilePath(mContext));
								
								// Forced-update handling starts only after a successful install
								// request and only for a mandatory task.
								if(versionUpgrade.isMandatoryTask()){
									//开启强制升级
									FocusMandatory.beginMandatoryUpdateTask(mContext);
								}
							} else {
								// The same message appears both in the notification and in the
								// toast.
								String toastMessage = getErrorMessage(result);
								//升级通知显示
								notifycation.notifyWhenDownloaded(false, toastMessage);
								ToastUtil.ToastLengthShort(mContext, toastMessage);
							}
						} else {
							notifycation.notifyWhenDownloaded(false, null);
						}
					}
				}, 
				null);
	}
	
	/**
	 * 校验APK文件版本
	 * @param apkFile 要校验的apk文件
	 * @return 校验结果
	 */
	private boolean checkUpgradeVersionCode(File apkFile) {
		boolean result = false;
		try {
			int versionCode = VersionUpgradeUtils
					.getVersionCodeFromApkFile(mContext, apkFile.getPath());// 下载包的版本号
			int myVersionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;// 本地应用的版本号

			// The downloaded version must be strictly greater than the installed one. For example,
			// 12 against an installed 12 gives false, and 13 gives true.
			if (versionCode > myVersionCode) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, result stays false, so the caller treats the file as
			// not newer.
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 获取错误信息
	 * @param status 状态
	 * @return 错误信息
	 */
	private String getErrorMessage(int status) {
		String toastMessage = null;
		// SUCCESS and any unlisted status fall to the default branch and return null.
		switch (status) {
		case MD5_ERROR:
			toastMessage = mContext.getString(R.string.str_md5_valid_error);
			break;
		case PATCH_ERROR:
			toastMessage = mContext.getString(R.string.str_patch_error);
			break;
		case FILE_NOT_EXISTS:
			toastMessage = mContext.getString(R.string.str_download_file_not_exist);
			break;
		case UNKNOW_ERROR:
			toastMessage = mContext.getString(R.string.str_download_error);
			break;
		case INVALID_FILE:
			toastMessage = mContext.getString(R.string.str_invalid_file);
			break;
		case SIGNATRUE_ERROR:
			toastMessage = mContext.getString(R.string.str_signture_error);
			break;
		default:
			break;
		}
		
		return toastMessage;
	}
	
	/**
     * 获取准备监听器
     * @param notifycation 升级通知栏
     * @return 准备监听器
     */
	private PrepareListener getPrepareListener(final UpgradeNotifycation notifycation){
		return new PrepareListener(){
			@Override
			public void onPreExecute(int fileLength, long totalLength) {
				writeLogMessage("-----\u5bee\ufffd\u6fee\u5b29\u7b05\u675e\u6212\u6362\u9354\ufffd-----");
				
				// Passes the file length to the same notifyWhenDownloading method that the
				// progress listener feeds with percentages.
				notifycation.notifyWhenDownloading(fileLength);
			}	
		};
	}
	
	/**
     * 获取进度更新监听
     * @param notifycation 升级通知栏
     * @return 进度更新监听
     */
	private ProgressUpateListener getProgressUpateListener(final UpgradeNotifycation notifycation){
		return new ProgressUpateListener(){
			@Override
			public boolean onProgressUpdate(int percent, long speed) {
				notifycation.notifyWhenDownloading(percent);
				// Returns true for every update; the speed value is not used.
				return true;
			}		
		};
	}
	
	/**
	 * 写日志消息
	 * @param message 消息
	 */
	static void writeLogMessage(String message) {
		// This is package-level and static, so VersionUpgradeQuick also writes to this
		// "upgrade_version" log.
		FileUtil.FileLogUtil.writeLogtoSdcard("upgrade_version",
				message, true);
	}
}
