/*
 * Handles network-change broadcasts: for the connectivity action only, it checks through
 * NetWorkUtil whether a network is available. Any other action is ignored.
 */
package ixnerix.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melsarel.green.one.lib.util.NetWorkUtil;

/** 
 * <p>Description: 版本升级网络接收器</p>
**/
public class VersionUpgradeNetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		//当网络转接
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			
			//网络可用
			if (NetWorkUtil.isNetworkAvailable(context)) {
			}
		}
	}
}
