/*
 * On the "from_zxkclass" broadcast, clears the from-desk preference flag, then broadcasts
 * "start_zxkclass". The flag is written before that follow-up broadcast is sent.
 */
package com.melsarel.green.one.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

public class FromReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.melsarel.green.one.from_zxkclass")){
			ContactSharePreferenceUtils.setFromDesk(context, false);
			Intent intentRe = new Intent();
			intentRe.setAction("com.melsarel.green.one.start_zxkclass");
			context.sendBroadcast(intentRe);
		}
	}

}
