/*
 * Handles a delete broadcast for a recorded lesson. It looks up the Weike row whose _weiketopicid
 * equals the topicId extra, deletes that row, then deletes its video and thumbnail files from
 * disk.
 */
package com.lanveno.weike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.weike.model.Weike;
import com.obvifen.micro.record.util.DBHelper;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.File;
import java.util.List;

/**
 * 删除微课广播
 * */
public class DeleteWeikeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		intent.getIntExtra("wkId", -1);
		int topicId = intent.getIntExtra("topicId", -1);
		
		// -1 is the default when the extra is absent, so without a topicId nothing is queried or
		// deleted.
		if(topicId != -1){
			// 通过topicId从数据库获取路径
			DBHelper mDbHelper = DBHelper.getInstance();
			QueryBuilder qb = new QueryBuilder(Weike.class).whereEquals(
					"_weiketopicid", topicId);
			List<Weike> mWeikes = mDbHelper.getLiteOrm().query(qb);
			// Only the first matching row is removed; further rows with the same topic id stay.
			if (mWeikes != null && mWeikes.size() > 0) {
				// 从数据库删除数据
				mDbHelper.getLiteOrm().delete(mWeikes.get(0));	
				File videoPath = new File(mWeikes.get(0).getWeikevideopath());
				File imagePath = new File(mWeikes.get(0).getWeikethumbnailpath());
				if ((videoPath != null) && (videoPath.exists())){
					videoPath.delete();
				}
				if ((imagePath != null) && (imagePath.exists())){
					imagePath.delete();
				}
				 
			}
		}
	}

}
