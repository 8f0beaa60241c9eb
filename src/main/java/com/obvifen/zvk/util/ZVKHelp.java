/*
 * Process-wide singleton that binds to a recording app's AIDL control service and forwards record,
 * re-record and module requests to it. Each request first stores its op code in bizOpCode. If the
 * app is installed but not yet bound, checkDevelopment launches it and rebinds after seven
 * seconds; once onServiceConnected fires, checkLastOper replays the stored request. bizOpCode is
 * cleared when the service accepts a call or on unBind(true), so a request that fails before
 * reaching the service stays pending for the next connection. A disconnect while connected
 * triggers a rebind, capped by REBIND_LIMIT.
 */
package com.obvifen.zvk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;

import cn.lanveno.zvke.aidl.IZVKControl;
import cn.lanveno.zvke.aidl.RecordCallback;

import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.zvk.R;

public class ZVKHelp{
	
	private static final String TAG = ZVKHelp.class.getSimpleName();
	
	public static final String ZVK_PACKAGE = "cn.lanveno.zvke";
	public static final String ZVK_SERVICE_ACTION = "cn.lanveno.zvke.aidl.IZVKControlService";
	public static final String ZVK_SERVICE_CLASS = "cn.lanveno.zvke.aidl.IZVKControlService";
	
    public static final int BIZ_CODE_RC_RECORD = 1;
    public static final int BIZ_CODE_FAST_RECORD = 11;
    
    /**
     * Counts rebinds after disconnects. mReBindCount is reset only in unBind, not on a successful
     * connect, so the five attempts are shared across every disconnect until the next unBind.
     */
    private static int REBIND_LIMIT = 5;
    
    private static ZVKHelp instance;
    
    private IZVKControl mService;
    
    /**
     * True only between a connection and the next unBind; it tells onServiceDisconnected that the
     * loss was not requested, so it should rebind.
     */
    private boolean mKeepAlive;
    
    private int mReBindCount = 0;
    
    /**
     * Pending request: 0 means none, BIZ_CODE_RC_RECORD or BIZ_CODE_FAST_RECORD means a record
     * call, and any other value is treated as a module code.
     */
    private int bizOpCode = 0;
    
    /**
     * Topic id and callback of the last record request, kept so checkLastOper can replay it.
     */
    private String tmpTopicId;
    
    private RecordCallback.Stub tmpcCb;
    
    private Context mContext;
    
    private ZVKHelp(){
    	mContext = AppCoreSprite.getApp();
    }
    
    public static synchronized ZVKHelp getInstance(){
    	if( instance==null ){
    		instance = new ZVKHelp();
    	}
    	return instance;
    }
    
    public void setBizOpCode(int code){
    	this.bizOpCode = code;
    }
    
    // 服务连接后恢复上次未完成的操作
    private void checkLastOper() {
		// On replay, resourceParams is read again from preferences under "key_storage_" plus the
		// user id, not from the original call. The orientation of a reStartRecord call is not
		// kept, so it comes back as startRecord.
		// Cleared before the replay, because startRecord and startModule set bizOpCode again
		// themselves while it is still pending.
		int code = bizOpCode;
		bizOpCode = 0;
		if( code == BIZ_CODE_RC_RECORD || code == BIZ_CODE_FAST_RECORD ){
			LogMan.writeToSdCard(TAG, "异常措施:开始录制");
			String resourceParams = SharedPreferenceUtil.getString(AppCoreSprite.getApp(), "key_storage_" + LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp()), "");
			startRecord(LibSharedPreferenceUtil.getServerToken(mContext), LibSharedPreferenceUtil.getSchoolId(mContext), resourceParams, tmpTopicId, code, tmpcCb);
		}  else if (code != 0) {
			startModule(LibSharedPreferenceUtil.getServerToken(mContext), code);
		}
	}
    
    /**
     * Unbinding first with destroy=false drops any old connection but keeps bizOpCode, so the
     * pending request is replayed when the new connection arrives.
     */
    public void startBind(){
    	if( mContext==null ){
    		mContext = AppCoreSprite.getApp();
    	}
    	unBind(false);
		bind(false);
    }
    
    private void bind(boolean reBind){
    	LogMan.writeToSdCard(TAG, "bind："+"reBind="+reBind,true);
    	Intent intent = new Intent();
    	intent.setPackage(ZVK_PACKAGE);
    	intent.setAction(ZVK_SERVICE_ACTION);
    	Bundle bundle = new Bundle();
    	intent.putExtras(bundle);
    	// Only rebinds from a disconnect are counted; a first bind from startBind is never
    	// refused.
    	if( reBind ){
    		if( mReBindCount >= REBIND_LIMIT ){
    			LogMan.writeToSdCard(TAG, "ReBind Times Over Limit", true);
    			return;
    		}
    		mReBindCount++;
    	}
    	mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void unBind(boolean destroy){
    	LogMan.writeToSdCard(TAG, "unBind",true);
    	if( mContext!=null ){
			try {
				// unbindService throws IllegalArgumentException when the connection is not bound,
				// as on the first startBind; the catch keeps that from escaping.
				mContext.unbindService(mServiceConnection);
			} catch (Exception e) {
				LogMan.writeToSdCard(TAG, "unbindService fail->"+e.getMessage());
			}
    	}
		mReBindCount = 0;
		mKeepAlive = false;
		mService = null;
		if( destroy ){
			bizOpCode = 0;
		}
    }
    
    private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName cn, IBinder binder) {
			mService = IZVKControl.Stub.asInterface(binder);
			mKeepAlive = true;
			LogMan.writeToSdCard(TAG, "onServiceConnected->"+mService,true);
			checkLastOper();
		}

		@Override
		public void onServiceDisconnected(ComponentName cn) {
			LogMan.writeToSdCard(TAG, "onServiceDisconnected",true);
			if( mKeepAlive ){
				bind(true);
			} else {
				mService = null;
			}
		}
	};
	
	/**
	 * Returns true only when the app is installed and the service is bound. Otherwise it either
	 * prompts to install, or launches the app and schedules startBind after 7000 ms. new Handler()
	 * uses the calling thread's Looper, so this must run on a thread that has one.
	 */
	private boolean checkDevelopment(){
		boolean flag = false;
		if( checkZVKInstalled(mContext) ){
			if( mService==null ){
				LogMan.writeToSdCard(TAG, "异常措施:启动智微课");
				AppManageUtil.startAppByPackage(mContext, ZVK_PACKAGE);
				SafeToastUtils.showLongToast(mContext, "正在启动微课...");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						LogMan.writeToSdCard(TAG, "异常措施:开始绑定");
						startBind();
					}
				}, 7000);
			} else {
				flag = true;
			}
		}
		return flag;
	}
	
	public void startRecord(String token,String schoolId,String resourceParams, String topicId, int bizOpCode, RecordCallback.Stub cb){
		this.bizOpCode = bizOpCode;
		tmpTopicId = topicId;
		tmpcCb = cb;
		// When this returns false the call ends here, and bizOpCode stays set for replay after
		// binding.
		if(checkDevelopment()){
			 try {
				 	if( cb!=null ){
				 		mService.unregisterAllCallback(); // the service calls every registered callback: only this request's saves the lesson
				 		mService.registerCallback(cb);
				 	}
				 	mService.startRecord(token,schoolId,resourceParams,topicId);
				 	this.bizOpCode = 0; // taken by the service: no longer pending
		 		} catch (DeadObjectException e) {
		 			LogMan.writeToSdCard(TAG, "startRecord->DeadObjectException!!");
		 			startBind();
		 		} catch (RemoteException e) {
					SafeToastUtils.showShortToast(mContext, R.string.record_video_fail_retry_reboot);
					LogMan.writeToSdCard(TAG, "startRecord fail:"+e.getMessage());
				}
		}
	}
	
	/**
	 * Same flow as startRecord, but passes the screen orientation to the service.
	 */
	public void reStartRecord(String token,String schoolId,String resourceParams, String topicId, int bizOpCode,int orientation, RecordCallback.Stub cb){
		this.bizOpCode = bizOpCode;
		tmpTopicId = topicId;
		tmpcCb = cb;
		if(checkDevelopment()){
			 try {
				 	if( cb!=null ){
				 		mService.unregisterAllCallback(); // the service calls every registered callback: only this request's saves the lesson
				 		mService.registerCallback(cb);
				 	}
				 	mService.reStartRecord(token, schoolId, resourceParams, topicId, orientation);
				 	this.bizOpCode = 0; // taken by the service: no longer pending
		 		} catch (DeadObjectException e) {
		 			LogMan.writeToSdCard(TAG, "startRecord->DeadObjectException!!");
		 			startBind();
		 		} catch (RemoteException e) {
					SafeToastUtils.showShortToast(mContext, R.string.record_video_fail_retry_reboot);
					LogMan.writeToSdCard(TAG, "startRecord fail:"+e.getMessage());
				}
		}
	}
	private boolean checkZVKInstalled(Context context){
		boolean flag = true;
		if( !AppManageUtil.checkIsInstalledByPkgName(context, ZVK_PACKAGE) ){
			// Only a code of 1 (BIZ_CODE_RC_RECORD) gets the install dialog; any other code, fast
			// record included, gets a toast.
			if( bizOpCode == 1 ){
				getInstance().showToLoadZVK();
			} else {
				SafeToastUtils.showLongToast(mContext, R.string.str_goto_load_zvk_2);
			}
			flag = false;
		}
		return flag;
	}
	
	public void unregisterAllCallback(){
		if( mService!=null ){
			try {
				LogMan.writeToSdCard(TAG, "unregisterAllCallback", true);
				mService.unregisterAllCallback();
			} catch (RemoteException e) {
				LogMan.writeToSdCard(TAG, "unregisterAllCallback fail:"+e.getMessage());
			}
		}
	}
	
	private void showToLoadZVK(){
		// Without a live activity a dialog cannot be shown, so a toast is used instead.
		Activity activity = AppCoreSprite.getTopAliveActivity();
		if( activity==null ){
			SafeToastUtils.showLongToast(mContext, R.string.str_goto_load_zvk_2);
		} else {
			final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).hideTop(true);
			builder.content(activity.getString(R.string.str_goto_load_zvk))
					.cancelable(false)
					.cancelWithParent(true)
					.negativeTxt(R.string.str_cancel)
					.positiveTxt(R.string.str_confirm)
					.setOnBtnClickListener(new MaterialDialog.BtnClickCallback(){
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							SafeToastUtils.showLongToast(mContext,mContext.getString(R.string.str_guide_download_zvk));
							// 关闭当前顶部界面
							Activity activity = AppCoreSprite.getTopAliveActivity();
							if (activity != null && !activity.isDestroyed()) {
								activity.finish();
							}
						}
						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
						}
					});
			// Tablets show the dialog in its default position, phones at the bottom of the screen.
			if (DeviceUtil.isTablet(activity)) {
				builder.build().show();
			} else {
				builder.build().showWithGravity(Gravity.BOTTOM);
			}
		}
	}
	
	/**
	 * Any RemoteException, DeadObjectException included, only shows a toast and logs. bizOpCode
	 * then stays set, so the module is started again on the next connection.
	 */
	public void startModule(String token,int moduleCode){
		bizOpCode = moduleCode;
		if(checkDevelopment()){
			 try {
				 	mService.startModule(token,moduleCode);
				 	this.bizOpCode = 0; // taken by the service: no longer pending
		 		} catch (RemoteException e) {
					SafeToastUtils.showShortToast(mContext, R.string.start_module_fail_retry_reboot);
					LogMan.writeToSdCard(TAG, "startModule fail:"+e.getMessage());
				}
		}
	}

}
