/*
 * Copies the arm64-v8a asset directory into the app's files while a progress dialog shows, in a
 * prepare, a background and a post step. The prepare step shows the dialog. The background step
 * does the copy and returns false on IOException. The post step dismisses the dialog and logs the
 * failure. The Context must be an Activity, because the dismissal casts it.
 */
package com.melsarel.green.one.common.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.melsarel.green.one.R;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.utils.AssetCopyerUtil;

import java.io.IOException;

public class LoadSoControl {

	private static LoadSoControl mLoadSoControl;

	public static LoadSoControl newInstance() {
		if (null == mLoadSoControl) {
			mLoadSoControl = new LoadSoControl();
		}
		return mLoadSoControl;
	}
	
	int count = 0 ;

	public void loadSo(final Context mContext) {
		final Dialog progressDialog = DialogUtil.getProgressDialog(mContext,
				mContext.getString(R.string.str_load_so));
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					
					@Override
					public Void call() {
						if(null != progressDialog && !progressDialog.isShowing()){
							progressDialog.show();
						}
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<Boolean>() {
					@Override
					public Boolean call(AsyncTaskEmulate.IProgressListener listener) {
						try {
							AssetCopyerUtil.copyAssetDirToFiles(mContext, "arm64-v8a");
						} catch (IOException e) {
							e.printStackTrace();
							// A false result only produces a log line; no retry or message to the
							// user follows.
							return false;
						}
						return true;
					}
				},
				new AsyncTaskEmulate.PostCall<Boolean>() {
					@Override
					public void handle(Boolean result) {
						DialogUtil.dismissProgressDialog((Activity) mContext, progressDialog);
						if(!result){
							FileUtil.FileLogUtil.writeLogtoSdcard("LoadSoControl", "copy so失败", true);
						}
					}
				}, null);
	}
	
}
