/*
 * Shows appointment companions as icon tiles. An entry whose user id is 0 acts as the add tile,
 * and every other entry is a real member that may show a delete badge. Each getView call inflates
 * a fresh view, so rows are never reused. Taps are passed to an optional OnAddDelPartnerListener:
 * the add tile calls addPartner and a delete badge calls delPartner. With no listener set, taps do
 * nothing.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.FriendsModel;

import java.util.List;

/**
 * @Description 约会同行人管理适配器
 */
public class AppointmentPartnerManageAdapter extends BaseAdapter {

	private List<FriendsModel> mPartnerList;
	private Context context;
	private OnAddDelPartnerListener listener;
	
	public AppointmentPartnerManageAdapter(Context context, List<FriendsModel> pList){
		this.context = context;
		this.mPartnerList = pList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no tiles instead of failing.
		return mPartnerList == null ? 0 : mPartnerList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers cannot look up entries through getItem or the item id; the partner list itself
		// must be used.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		final FriendsModel member = mPartnerList.get(position);
		
		// convertView is ignored and a new layout is inflated on every call, so each tile's
		// listeners and state are built from scratch.
		View view = View.inflate(context, R.layout.adapter_appointment_partner_manage_item, null);
		ImageView mIconImageView = (ImageView) view.findViewById(R.id.iv_partner_icon);
		ImageView mDelImageView = (ImageView) view.findViewById(R.id.iv_partner_del);
		
		// A user id of 0 marks the add tile: its delete badge stays hidden and it shows a fixed
		// add image centered inside the tile.
		if(member.getUserId() == 0){
			mDelImageView.setVisibility(View.GONE);
			
			mIconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mIconImageView.setImageResource(R.drawable.i_appointment_partner_add);
			
		}else{
			// On a member tile, the delete badge is visible only while that member is checked.
			mDelImageView.setVisibility(member.isChecked() ? View.VISIBLE : View.GONE);
			
			mIconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			BaseApplication.getInstance().loadImage4User(member.getFigureUrl(), mIconImageView);
		}
		
		mDelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppointmentPartnerManageAdapter.this.listener != null){
					AppointmentPartnerManageAdapter.this.listener.delPartner(member);
				}
			}
		});
		
		
		// Whole-tile taps only act on the add tile; taps on member tiles are ignored here.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(member.getUserId() == 0){
					if(AppointmentPartnerManageAdapter.this.listener != null){
						AppointmentPartnerManageAdapter.this.listener.addPartner();
					}
				}
			}
		});
		
		return view;
	}
	
	/**
	 * The one listener receives both add and delete events.
	 */
	public void setOnDelPartnerListener(OnAddDelPartnerListener listener){
		this.listener = listener;
	}
	
	public interface OnAddDelPartnerListener{
		void addPartner();
		void delPartner(FriendsModel member);
	}
	
	public class ViewHolder{
		ImageView mIconImageView;
		ImageView mDelImageView;
	}

}
