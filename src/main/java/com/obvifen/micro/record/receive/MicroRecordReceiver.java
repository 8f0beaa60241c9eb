/*
 * Handles a recording broadcast: it reads the come_from code and the serialized Weike from the
 * intent, saves the Weike through the shared LiteOrm instance, then queues a hidden zip upload for
 * it.
 */
package com.obvifen.micro.record.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvifen.micro.record.control.BreakPointQueueControl;
import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.DBHelper;

/**
 * 录制中通知广播。
 *
 */
public class MicroRecordReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 1. 读取数据
		int comefrom = intent.getIntExtra("come_from", 0);
		Weike weike = (Weike) intent.getSerializableExtra("weike");
		// 保存录制的微课私有信息
		// 2. 保存数据
		DBHelper.getInstance().getLiteOrm().save(weike);

		// 3. 加入后台上传排队
		BreakPointQueueControl.getInstance().addHideUploadTaskForZip(weike, comefrom);

	}
}
