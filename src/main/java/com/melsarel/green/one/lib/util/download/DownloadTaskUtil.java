/*
 * Builds ready-made download listeners that tie download events to views and to post-download
 * actions. The progress and prepare listeners write into the entity and update a view only while
 * the view's tag still equals the entity URL. The complete listener installs or opens a finished
 * file, or shows the failure message, then broadcasts a refresh. Tip text comes from an optional
 * interface set from outside.
 */
package com.melsarel.green.one.lib.util.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.OpenFilesUtil;
import com.melsarel.green.one.lib.util.application.ApplicationManageUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.download.interfaces.CompleteListener;
import com.melsarel.green.one.lib.util.download.interfaces.DownloadTipInterface;
import com.melsarel.green.one.lib.util.download.interfaces.PrepareListener;
import com.melsarel.green.one.lib.util.download.interfaces.ProgressUpateListener;

import java.io.File;
import java.lang.reflect.Method;

public class DownloadTaskUtil {
	protected static final String TAG = DownloadTaskUtil.class.getSimpleName();
	/**
	 * When false, the complete listener skips installing and opening entirely.
	 */
	public static boolean isDownloadedInstall = true;

	public static void setDownloadTipInterface(DownloadTipInterface downloadTipInterface) {
		DownloadTaskUtil.mDownloadTipInterface = downloadTipInterface;
	}

	/**
	 * Static, so one tip source serves all tasks. While it is null, getDownloadTip returns an
	 * empty string.
	 */
	private static DownloadTipInterface mDownloadTipInterface;

	public static ProgressUpateListener getDownloadFileProgressUpdateListener(
			final DownloadEntity downloadEntity, final ProgressBar progressbar) {
		ProgressUpateListener pol = new ProgressUpateListener() {
			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				boolean result = false; // 移除监听器
				// A view reused for another download no longer matches its tag, so the listener
				// returns false and DownloadTask drops it on the next update. The entity
				// percentage is still written on that last call.
				if (downloadEntity.getUrl().equals(progressbar.getTag())) { // 下载该下载的是正在处于详细界面的，则显示数据
					result = true;
					progressbar.setProgress(percentage);
				}
				// 修改数据模型的数据
				downloadEntity.setPercentage(percentage);
				return result;
			}
		};
		return pol;
	}

	public static CompleteListener getDownloadFileCompleteListener(final Context context) {
		CompleteListener cl = new CompleteListener() {
			@Override
			public void onPostExecute(DownloadFileState result) {
				// 1 and 12 are the success codes set by DownloadTask.downloadSuccess; every other
				// code is treated as a failure whose message is shown.
				if (result.state == 1 	
						|| result.state == 12) {// 当下载完成时
																			// 失败在各个状态下已经提示
					// 启动安装
					if (DownloadTaskUtil.isDownloadedInstall) { 
						boolean isDownloadedApk=false;
						// A saved apk that fails checkApk is deleted and the user is asked to
						// download again. The flag then skips the install attempt below.
						if(FileUtil.getExtensionName(result.savePath).equals("apk")){
							File saveFile=new File(result.savePath);
							if(saveFile.exists()){
								if(!ApplicationManageUtil.checkApk(context, result.savePath)){
									isDownloadedApk=true;
									saveFile.delete();
									ToastUtil.ToastLengthShort(context, "安装包损坏，请重新下载");
								}
							}
						}
						if(!isDownloadedApk){
							try {
								// Looks up the install helper by reflection. Any failure falls
								// back to opening the file through the intent from OpenFilesUtil.
								Class<?> clazz = Class.forName("com.melsarel.library.util.LibCommonUtil");
								Object objectCopy = clazz.newInstance();
								Method md = clazz.getMethod("installApplicationByApkFile", Context.class, String.class);
								md.invoke(objectCopy, context, new String(result.savePath));
							} catch (Exception e) {
								LLog.e(TAG, e.toString(), e);
								try {
									Intent intent = OpenFilesUtil.openFile(result.savePath);
									context.startActivity(intent);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				} else {
					LLog.d(DownloadTaskManager.class.getSimpleName(), result.message);
					ToastUtil.ToastLengthShort(context, result.message);
				}
				// 发送广播刷新下载管理界面数据
				Intent intent = new Intent();
				intent.setData(Uri.parse("package://com.xiaode.xiaode"));
				intent.setAction(DownloadTask.ACTION_DOWNLOAD_START);
				// The -2 flag marks the refresh request; it is sent after both success and
				// failure.
				intent.putExtra(DownloadTask.BROADCAST_ACTION_FROM_FLAG, -2);
				context.sendBroadcast(intent);
			}
		};
		return cl;
	}

	public static PrepareListener getDownloadFilePrepareListener(final Context mContext, final DownloadEntity download,
			final TextView tvVelocity) {
		PrepareListener pl = new PrepareListener() {

			@Override
			public void onPreExecute(int prePercentage, long webFileLength) {
				// Stores the server length and its formatted display size on the entity. The text
				// view changes only while its tag matches this URL.
				download.setWebFileLength(webFileLength);
				// 将文件总长度换为可显示长度
				download.setDisplaySize(Formatter.formatFileSize(mContext, webFileLength));
				if (download.getUrl().equals(tvVelocity.getTag())) {
					tvVelocity.setText(download.getDisplaySize());
				}
			}
		};
		return pl;
	}

	public static String getDownloadTip(Context context, int state) {
		return mDownloadTipInterface != null ? mDownloadTipInterface.getDownloadTip(context, state) : "";
	}
}
