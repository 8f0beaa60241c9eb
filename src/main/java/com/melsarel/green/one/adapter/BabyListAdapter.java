/*
 * Binds rows of bound babies: an avatar loaded from the figure URL through the application's
 * loader, the nickname, a status line and the bind time. Rows are recycled through a holder that
 * the ViewHolder constructor stores in each view's tag.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.BabyEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.List;

public class BabyListAdapter extends IMBaseAdapter {
	
	private static final String TAG 				  = "BabyAdapter";
	private Context mContext;
	private List<BabyEntity> dataSource;
	
	public BabyListAdapter(Context context, List<BabyEntity> dataSource) {
		super(context, dataSource);
		mContext = context;
		this.dataSource = dataSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView    = View.inflate(mContext, R.layout.adapter_bind_body_list_item, null);
			holder 	       = new ViewHolder(convertView);
		} 
		holder = (ViewHolder)convertView.getTag();
		// Status 1 makes the second line a waiting-for-confirmation message naming the nickname;
		// any other status shows the signature instead.
		BabyEntity entity = (BabyEntity)this.getItem(position);

		//set icon
		BaseApplication.getInstance().loadImage4User(entity.getFigureurl(),holder.ivBabyIcon);

		//set name
		holder.tvBabyName.setText(entity.getNickname());
		
		//set next line info
		holder.tvLastInfo.setText(entity.getStatus() == 1 ? ("等待 "+ entity.getNickname()+" 确认中") : entity.getSignature());
			
		// The bind time goes to DateUtil.formatDate4Long with null passed as the format argument.
		holder.tvAssignTime.setText(DateUtil.formatDate4Long(entity.getBindTime(), null));
			
		return convertView;
	}
	
	/** ViewHolder */
    private class ViewHolder{
    	
    	ImageView ivBabyIcon;
    	TextView tvBabyName;
    	TextView tvLastInfo;
    	TextView tvAssignTime;

		public ViewHolder(View view) {
			ivBabyIcon   = (ImageView)view.findViewById(R.id.iv_common_list_icon);
			tvBabyName  = (TextView)view.findViewById(R.id.tv_common_list_name);
			tvLastInfo = (TextView)view.findViewById(R.id.tv_common_list_last_info);
			tvAssignTime = (TextView)view.findViewById(R.id.tv_common_list_last_time);
			view.setTag(this);
		}
	}
}
