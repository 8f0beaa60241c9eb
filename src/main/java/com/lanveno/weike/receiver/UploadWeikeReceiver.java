/*
 * Starts the upload of a recorded lesson named by the bc_topic_id extra. It loads the first Weike
 * row with that topic id and branches on network state. With no network it shows a notice and
 * broadcasts a failure, and on a non-Wi-Fi network it asks the user through LDialog and then
 * either broadcasts a failure or uploads. On Wi-Fi it uploads at once. Uploading marks the row,
 * saves it and queues it on BreakPointQueueControl.
 */
package com.lanveno.weike.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanveno.weike.R;
import com.lanveno.weike.control.BreakPointQueueControl;
import com.lanveno.weike.model.Weike;
import com.obvifen.micro.record.util.DBHelper;
import com.lanveno.weike.util.WeikeCommonUtils;
import com.lanveno.weike.view.LDialog;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 *  上传微课广播
 */
public class UploadWeikeReceiver extends BroadcastReceiver{

	private static final String TAG = UploadWeikeReceiver.class.getSimpleName();
	private DBHelper mDbHelper;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 参数是topicId
		int topicId = intent.getIntExtra("bc_topic_id", 0);
		// 0 is the default for a missing extra, so a broadcast without a topic id only logs.
		if(topicId != 0){
			// 查询数据库
			mDbHelper = DBHelper.getInstance();
			QueryBuilder qb = new QueryBuilder(Weike.class).whereEquals("_weiketopicid", topicId);
			List<Weike> weikes = mDbHelper.getLiteOrm().query(qb);
			if(weikes != null && weikes.size() > 0){

				Weike weike = weikes.get(0);
				
				boolean isNetWork = WeikeCommonUtils.checkNetworkState(context);
				boolean isWifi = WeikeCommonUtils.checkWifiState(context);
					// The three checks below are separate ifs, but their conditions exclude each
					// other, so exactly one branch runs.
					if(!isNetWork){
						// 无网络
						WeikeCommonUtils.initNoNetworkDialog(context,context.getString(R.string.weike_network_not_network_zixike));
						  sendFailBroadcast(context,weike.getTopicIds());
					}
					if(isNetWork && !isWifi){
						 // 有网络但无wifi
						 LDialog.showAlertView(context,
							  0,context.getString(R.string.weike_network_link_remind),context.getString(R.string.weike_network_not_wifi_zixike),context.getString(R.string.weike_upload_goon), 
							  new String[]{context.getString(R.string.weike_upload_cancle)},
							  new LDialog.OnAlertViewClickListener() {
								
								@Override
								public void onDismiss() {
								}
								
								@Override
								public void confirm(String result, Dialog dialog) {
									dialog.dismiss();
									// 发送上传失败广播
							    	sendFailBroadcast(context,weike.getTopicIds());
								}
			
								@Override
								public void cancel() {
									upload(weike);
								}
							});

					}if(isNetWork && isWifi){		 
						 // 有网络且有wifi
						upload(weike);
					}	
			}else{
				Log.w(TAG, "数据库查询无数据");
			}

		}else{
			Log.w(TAG, "topicId为0");
		}
	}

	/**
	 * 将数据存入数据库,使用BreakPointQueueControl进行录制完后后续操作
	 * @param weike 微课Model
	 * */
	public void upload(Weike weike) {
		
		// 修改数据库中的数据 
		weike.setWeikeisupload(1);
		// Uses the mDbHelper assigned in onReceive; every path here starts from onReceive after
		// that assignment.
		mDbHelper.getLiteOrm().save(weike);
		
		BreakPointQueueControl .getInstance().addHideUploadTask(weike);
	}

	// 发送广播  
	private void sendFailBroadcast(Context mContext, int topicId) {
		// 发送广播
		Intent intent = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
		intent.putExtra("type", "updateloadFail");
		intent.putExtra("topicId", topicId);
		mContext.sendBroadcast(intent);
	}

}
