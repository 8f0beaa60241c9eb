/*
 * Asks the server whether a newer app build exists, keeps the returned update details, and records
 * a has-new-version flag in preferences. If the server reports an update, the Umeng update agent
 * runs, silently when the upgrade is mandatory. showUpdateInfo depends on checkUpdate: it shows a
 * dialog only after a successful check has stored update details. A private helper can bind
 * DownloadService to download a given URL.
 */
package com.melsarel.green.one.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.service.DownloadService;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.UpdateResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.application.ApplicationVersionUtils;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.umeng.update.UmengUpdateAgent;

public class UpdateManager {
  	
    private Context mContext;
    private boolean isShow = false;
    /**
     * Null until a check returns content; written in the network callback and read by
     * showUpdateInfo.
     */
    private UpdateResponseEntity.UpdateEntity mUpdate;
    private static final int HAS_NEW_VERSION = 1;
    private Handler mHandler;
    private static final String TAG = UpdateManager.class.getSimpleName();
    public UpdateManager(Context context,boolean isShow, Handler handler) {
    	this.mContext = context;
    	this.isShow = isShow;
    	mHandler = handler;
    }

    /**
     * from is used only in the sdcard log line. The request carries this build's version code and
     * device type "2".
     */
    public void checkUpdate(String from) {
    	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "升级 from ==== "+from, true);
        RequestParams params = new RequestParams();
        params.put("version", String.valueOf(ApplicationVersionUtils.getVersionCode(mContext)));
        params.put("deviceType", "2");
        ServerRequest.getInstance().checkVersion(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // A null entity or a non-zero ret leaves the stored flag and mUpdate unchanged.
                if (baseEntity != null && baseEntity.getRet() == 0) {
                	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "升级接口返回参数 ==== "+content, true);
                	UpdateResponseEntity responseEntity = (UpdateResponseEntity) JsonUtils.parseJson2Obj(content, UpdateResponseEntity.class);
                	mUpdate = responseEntity.getContent();
                    // Non-null content means the server offers an update; null content clears the
                    // has-new-version flag.
                    if (mUpdate != null) {
                    	ContactSharePreferenceUtils.setHasNewVersion(mContext, true);
                    	try {
                            UmengUpdateAgent.setDefault();
                            UmengUpdateAgent.setUpdateOnlyWifi(false);
                            // A mustUpgrade of 1 triggers Umeng's silent update, and any other
                            // value its normal update prompt. Both allow mobile data, and an
                            // exception from the agent is only printed, after the flag is already
                            // set to true.
                            if(mUpdate.getMustUpgrade()==1){
                            	UmengUpdateAgent.silentUpdate(mContext);
                            }else{
                            	UmengUpdateAgent.update(mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ContactSharePreferenceUtils.setHasNewVersion(mContext, false);
                    }
                }
			}
			@Override
			public void onFailure(String error) {
				
			}
		});
    }

    /**
     * Does nothing if no update details are stored. The refuse button has an empty handler, and
     * the accept button starts Umeng's forced update over any network.
     */
    public void showUpdateInfo() {
        if (mUpdate != null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.str_version_update);
            builder.setMessage(mUpdate.getDescription());
            builder.setNegativeButton(R.string.str_refuse_download, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {}
            });
            builder.setPositiveButton(R.string.UMUpdateNow,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,int arg1) {
                        	UmengUpdateAgent.setUpdateOnlyWifi(false);
                			UmengUpdateAgent.forceUpdate(mContext);
                        }
                    });
            builder.create().show();
        }
    }
    
    /**
     * Binds DownloadService with auto-create and passes the URL and title as extras. When the
     * connection is made, the returned binder is cast to DownloadBinder, which works only for a
     * binder from the same process; the callback is registered and the download is started.
     */
    private void openDownLoadService(Context context,String downurl,String tilte) {
		final DownloadService.ICallbackResult callback = new DownloadService.ICallbackResult() {
			
			@Override
			public void OnBackResult(Object s) {
				
			}  
		};
		ServiceConnection conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(android.content.ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
				binder.addCallback(callback);
				binder.start();
			}
		};
		
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("download_url", downurl);
		intent.putExtra("title", tilte);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
}
