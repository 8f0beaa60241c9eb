/*
 * Handles an in-app update. It looks up the downloaded APK for the stored update response and
 * compares it with the installed version. Inside UpdateActivity it then shows an install dialog;
 * from other screens it opens UpdateActivity. startUnmeng and showDialog lock on the TAG string,
 * and the async steps share the singleton's file and updateDialog fields.
 * installApplicationByApkFile separately checks whether a path names a newer, readable APK.
 */
package com.melsarel.green.one.common.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.UpdateActivity;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.application.ApplicationVersionUtils;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import ixnerix.util.VersionUpgradeUtil;
import ixnerix.util.VersionUpgradeUtils;

public class UnmengUpdateControl {
	
	public static final String TAG = UnmengUpdateControl.class.getSimpleName();
	
	private static UnmengUpdateControl mUnmengUpdateControl;
	
	private File file;
	/**
	 * Static, unlike the other fields; the background step looks up a file only when it is
	 * non-null.
	 */
	private static UpdateResponse response;
	private boolean isUpdating;	
	private CustomDialog updateDialog;
	private UmengUpdateListener listener;
	
	private final String FRIEND_UPDATE_TIME_KEY = UserCenterControl.getInstance().getUserCenterEntity()
			.getHuanxinId() + "friend_data_update_time";
	
	public static UnmengUpdateControl getInstance(){
		if(null == mUnmengUpdateControl){
			mUnmengUpdateControl = new UnmengUpdateControl();
		} 
		return mUnmengUpdateControl;
	}
	
	protected void startUpdateActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateActivity.class);
		context.startActivity(intent);
	}
	
	public void startUnmeng(Context context){
		// Locking on the constant TAG string makes startUnmeng and showDialog mutually exclusive,
		// but only while syncStartUmeng runs.
		synchronized (TAG) {
			syncStartUmeng(context);
		}
	}
	
	private void syncStartUmeng(final Context context){
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"file === "+(file == null ? "空" : "不为空"), true);
						// An earlier dialog is closed only when no file is known yet and the
						// Activity is not finishing.
						if(file == null && null != updateDialog && updateDialog.isShowing() && !((Activity)context).isFinishing()){
							updateDialog.dismiss();
						}
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<File>() {
					@Override
					public File call(AsyncTaskEmulate.IProgressListener listener) {
						if(response!=null){
							// file keeps its previous value when response is null, so an earlier
							// result can be returned again.
							file = UmengUpdateAgent.downloadedFile(context, response);
						}
						return file;
					}
				},
				new AsyncTaskEmulate.PostCall<File>() {
					@Override
					public void handle(File result) {
						// With no file, an UpdateActivity closes itself because there is nothing
						// to install.
						if(null==file){
							if(context instanceof UpdateActivity){
								((Activity)context).finish();
							}
						}else{
							// The dialog is offered only when compareVersionNameWithApkFile
							// reports the APK as newer than the installed app.
							if(ApplicationVersionUtils.compareVersionNameWithApkFile(context, file.getPath())){
								showDialog(context);
							}
						}
					}
				}, null);
	}
	
	private void showUpdateDialog(final Context context){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitleVisibility(View.GONE);
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog,null);
		TextView tvUpdateNow = (TextView)view.findViewById(R.id.tv_update_now);
		builder.setContentView(view);
		builder.setCanceledOnTouchOutside(false);
		builder.setCommitLayVisiblity(false);
		tvUpdateNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Installs from the cache path given by VersionUpgradeUtil, not from the file held
				// in the file field.
				asyncInstallApk(context, VersionUpgradeUtil.getCacheFilePath(context));
			}
		});
		updateDialog = builder.create();
		// The dialog is created even for a finishing Activity, but shown only while the Activity
		// is alive; updateDialog still refers to it either way.
		if(context!=null && !((Activity)context).isFinishing()){
			updateDialog.show();
		}
	}
	
	private void asyncInstallApk(final Context context,final String apkFilePath){
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<String>() {
					@Override
					public String call(AsyncTaskEmulate.IProgressListener listener) {
						// The APK is opened in the background step; the prepare and post steps do
						// nothing.
						VersionUpgradeUtils.openFile(context, apkFilePath);
						return null;
					}
				},
				new AsyncTaskEmulate.PostCall<String>() {
					@Override
					public void handle(String result) {
						
					}
				}, null);
	}
	
	private void asyncInstallUmeng(final Context context){
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<String>() {
					@Override
					public String call(AsyncTaskEmulate.IProgressListener listener) {
						if(file!=null){
							UmengUpdateAgent.startInstall(context, file);
						}
						return null;
					}
				},
				new AsyncTaskEmulate.PostCall<String>() {
					@Override
					public void handle(String result) {
						
					}
				}, null);
	}
	
	public void showDialog(Context context){
		synchronized (TAG) {
			// Inside UpdateActivity, a visible dialog is replaced by a new one. Elsewhere the
			// dialog is closed and UpdateActivity is started instead.
			if(context instanceof UpdateActivity){
				if(null != updateDialog && updateDialog.isShowing()){
					updateDialog.dismiss();
					showUpdateDialog(context);
				}else{
					showUpdateDialog(context);
				}
			}else{
				if(null != updateDialog && updateDialog.isShowing()){
					updateDialog.dismiss();
				}
				startUpdateActivity(context);
			}
		}
		
	}
	
	public File getFile(){
		return file;
	}
	
	/**
	 * Returns true only when the path is non-empty, the file exists and ends in .apk, its version
	 * name and package name can be read, and it is newer than the installed app. The
	 * do-while(false) lets each failed check break out with false; for example, "/x/app.zip" stops
	 * at the suffix check.
	 */
	public boolean installApplicationByApkFile(Context ctx,String apkFilePath){
		boolean helpRet = false ;
		
		if(!StringUtil.isEmpty(apkFilePath)){
			File apkFile = new File(apkFilePath);
			if(apkFile.exists()){
				do {
					if(!apkFilePath.endsWith(".apk")){
						break ;
					}
					String apkVerName = ApplicationVersionUtils.getVersionNameOfApkFile(ctx, apkFilePath);
					if(StringUtil.isEmpty(apkVerName)){
						break ;
					}
					String packageName = ApplicationVersionUtils.getPackageNameOfApkFile(ctx, apkFilePath);
					if(StringUtil.isEmpty(packageName)){
						break  ;
					}
					
					boolean isFresh = ApplicationVersionUtils.compareVersionNameWithApkFile(ctx, apkFilePath);
					if(!isFresh){
						break ;
					}
					
					helpRet = true ;
				}while(false);
			}
		}
		
		return helpRet ;
	}
}
