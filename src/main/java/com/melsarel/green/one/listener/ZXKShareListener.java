/*
 * A click listener that opens TransferStationActivity to show the given group as a
 * recommended-group card.
 */
package com.melsarel.green.one.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melsarel.green.one.activity.TransferStationActivity;
import com.melsarel.green.one.entity.db.GroupsModel;

public class ZXKShareListener implements View.OnClickListener {
	private GroupsModel mGroupInfos;
	private Context mContext;
	public ZXKShareListener(GroupsModel groupInfos,Context context){
		mGroupInfos = groupInfos;
		mContext = context;
	}
	@Override
	public void onClick(View v) {
		// With a null group the click does nothing.
		if(mGroupInfos != null){
			Intent inent = new Intent(mContext,TransferStationActivity.class);
			inent.putExtra("cardType", "recommend_group");
			// The GroupsModel must be Serializable or Parcelable for this putExtra overload to
			// accept it.
			inent.putExtra("recommend_group",mGroupInfos);
			mContext.startActivity(inent);
		}
	}

}
