/*
 * Relates a weike id to a topic when the app's weike broadcast arrives, and may delete a stored
 * weike by its create time. WkRelateHandler does the relating and reports back to the nested
 * handler. That handler turns the result into an app-wide broadcast: a refresh request on success,
 * or a bind failure that carries the topic and weike ids.
 */
package com.melsarel.green.one.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.utils.WkRelateHandler;

public class WkUploadBrocast extends BroadcastReceiver {
	private final static String TAG = WkUploadBrocast.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& "com.lanveno.weike.WKID_BROADCAST".equals(intent.getAction())) {
			// The id is read as a long and cast to int. Either id is 0 when its extra is missing.
			int weikeId = (int) intent.getLongExtra(
					"bc_weike_id", 0);
			int topicId = intent.getIntExtra("bc_topic_id", 0);
			WkRelateHandler wkHandler = new WkRelateHandler(new MyWkHandler());
			wkHandler.relateWkID(weikeId, topicId);
			
			// The delete runs whenever the extra is present, whatever the relate result turns out
			// to be.
			if(intent.hasExtra("weike_createtime")){
				String createTime = intent.getStringExtra("weike_createtime");
				IMDaoControl.getInstance().delWeikeByCreateTime(createTime);
			}
		}
	}
	private class MyWkHandler extends WKHandlerListenerImpl {
		@Override
		public void relateSuccess() {
			BaseApplication.getInstance().getAppContext().sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_WEBVIEW"));
		}
	
		@Override
		public void relateFail(int topicId, int wkId) {
			// Receivers of this action tell bind failures apart by the "type" extra.
			Intent intentBroadcast = new Intent("com.melsarel.green.one.ACTION_RECORDED_NO_UPDATELOAD");
			intentBroadcast.putExtra("topicId", topicId);
			intentBroadcast.putExtra("type", "bindFail");
			intentBroadcast.putExtra("wkId", wkId);
			BaseApplication.getInstance().getAppContext().sendBroadcast(intentBroadcast);
		}
		
	}
}
