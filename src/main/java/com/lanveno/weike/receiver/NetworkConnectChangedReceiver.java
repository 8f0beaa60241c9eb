/*
 * Watches connectivity changes and restarts pending uploads through the shared
 * BreakPointQueueControl when Wi-Fi becomes connected while mobile data is not. The update flag
 * makes this fire once per such transition, and any other state clears it so the next Wi-Fi
 * connection triggers again. The restart itself is posted to mHandler rather than run inside
 * onReceive.
 */
package com.lanveno.weike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.util.WeikeCommonUtils;

/**
 *网络连通变换动作接收类
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver{

	private static final String TAG = NetworkConnectChangedReceiver.class.getSimpleName();
	private static final String HIDE_UPLOAD = "HIDE_UPLOAD";
	
	private BreakPointQueueControl uploadControl;
	private boolean update = false ;
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		// A null mobile state counts as not connected, so a device with no mobile network info
		// still qualifies.
		if(!this.update && wifi != null
                && NetworkInfo.State.CONNECTED == wifi
                && NetworkInfo.State.CONNECTED != mobile){
		    if (WeikeCommonUtils.hasUploadData()){

                Log.w(TAG, "onReceive()=success");
                mHandler.sendEmptyMessage(0);
            } 
		    // Set even when there is nothing to upload, so repeated Wi-Fi broadcasts do nothing
		    // until the state leaves Wi-Fi-only.
		    this.update = true;
        }
        else{
            Log.w(TAG, "onReceive()=fail");
            this.update = false;
		}
	}

	
	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that created the receiver, after onReceive returns.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Log.w(TAG, "mHandler");
			
 			uploadControl = BreakPointQueueControl.getInstance();
			// 开始续传 
 			uploadControl.setHideUnLoadWeike(WeikeCommonUtils.getUploadData());
			uploadControl.onKeyUpload();
		}
	};
}
