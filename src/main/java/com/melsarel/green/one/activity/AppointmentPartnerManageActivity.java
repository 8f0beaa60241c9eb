/*
 * Shows the partners of one dating in a grid and, when act_status is 1, lets the user add or
 * remove them. The grid is backed by mPartnersList, which in normal mode ends with mAddState, a
 * blank FriendsModel acting as the add tile. The adapter calls addPartner and delPartner back
 * through OnAddDelPartnerListener. The title-bar right button toggles delete mode: entering it
 * drops the add tile and checks every partner, removed partners collect in mDelPartnersList, and
 * pressing the button again sends them in one request. New partners arrive through
 * AppointmentParnterTransferStationActivity's result, and a successful removal sends a refresh
 * broadcast.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AppointmentPartnerManageAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 约会同伴管理界面
 */
public class AppointmentPartnerManageActivity extends BaseFragmentActivity implements AppointmentPartnerManageAdapter.OnAddDelPartnerListener
{
	/**
	 * AppointmentParnterTransferStationActivity launches the friend picker with this same code and
	 * forwards the picker's reply back here under it.
	 */
	public static final int REQUEST_CODE_ADD_PARTNER = 0x100;
	
	private AppointmentPartnerManageAdapter mAdapter; //同伴adapter
	
	private GridView mPartnerGridView; 	//同伴界面
	
	/**
	 * Only 1 makes the manage button visible and appends the add tile; any other value shows
	 * neither.
	 */
	private int act_status; //同伴状态，允许修改或只能查看
	
	private String groupId;
	
	private int datingId;
	
	/**
	 * 是否正在管理删除同伴
	 */
	private boolean isManaging;
	
	/**
	 * Created only when act_status is 1, otherwise null; it sits at the end of mPartnersList
	 * outside delete mode.
	 */
	private FriendsModel mAddState; //添加的item
	
	/**
	 * 同伴list
	 */
	private List<FriendsModel> mPartnersList = new ArrayList<FriendsModel>();
	
	/**
	 * 待删除的同伴list
	 */
	private List<FriendsModel> mDelPartnersList = new ArrayList<FriendsModel>();

	@Override
	protected void loadLayout(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_appointment_partner_manage);
	}
	
	@Override
	protected void setView() 
	{
		act_status = getIntent().getIntExtra("act_status", 0);
		groupId = getIntent().getStringExtra("groupId");
		
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		if (act_status == 1)
		{
			tvTitleBarRight.setVisibility(View.VISIBLE);
			tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.i_content_manage), null, null, null);
		}
		
		mPartnerGridView = (GridView)generateFindViewById(R.id.gv_appointment_partner);
		
		
	}

	@Override
	protected void setValue() 
	{
		tvTitleBarLeft.setText(R.string.str_appointment_partner_manage);
		
		List<FriendsModel> list = (List<FriendsModel>)getIntent().getSerializableExtra("appointment_partner");
		datingId = getIntent().getIntExtra("appointment_dating_id", 0);
		
		if(list!=null)
		{
			for (FriendsModel memberModel : list) 
			{
				// Only the first owner found is dropped. The loop breaks right after remove
				// because continuing a for-each over the modified ArrayList would throw
				// ConcurrentModificationException.
				if(memberModel.isOwner())
				{
					list.remove(memberModel);
					break;
				}
			}
			mPartnersList.addAll(list);
		}			
		
		if (act_status == 1)
		{
			mAddState = new FriendsModel();
			mPartnersList.add(mAddState);
		}
		
		mAdapter = new AppointmentPartnerManageAdapter(AppointmentPartnerManageActivity.this, mPartnersList);
		mAdapter.setOnDelPartnerListener(AppointmentPartnerManageActivity.this);
		mPartnerGridView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() 
	{

	}

	@Override
	protected void clickTitleBarLeft() 
	{
		finish();
	}
	
	@Override
	protected void clickTitleBarRight() 
	{
		// In delete mode the button commits the pending removals. Otherwise it enters delete mode
		// unless the list has exactly one entry, which with act_status 1 is just the add tile.
		if (isManaging)
		{
			delMember();
		}
		else if (mPartnersList.size() != 1) //多于1时显示管理
		{
			showDelManageState();
		}
	}
	
	private void showDelManageState()
	{
		isManaging = true;
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_commit_edit_infos), null, null, null);
		// The add tile is removed by reference before each remaining partner is marked checked.
		mPartnersList.remove(mAddState);
		for (int i = mPartnersList.size() - 1; i >=0; i--)
		{
			mPartnersList.get(i).setChecked(true);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void delMember()
	{
		// Committing with nothing removed only shows a toast and stays in delete mode.
		if(mDelPartnersList.size()==0)
		{
			mCustomToast.showShort("请先移除伙伴");
		}
		else
		{			
			mLoadingDialog.show(R.string.str_loading_tip);
			RequestParams params = new RequestParams();
			params.put("datingId", "" + datingId);
			// Joins the pending user ids with commas; for example, ids 5, 9 and 12 become
			// "5,9,12".
			StringBuffer sb = new StringBuffer();
			for (int i =0; i< mDelPartnersList.size(); i++)
			{
				if (i != 0)
				{
					sb.append(",");
				}
				sb.append(mDelPartnersList.get(i).getUserId());
			}
			params.put("members", sb.toString());
			ServerRequest.getInstance().postRemoveDatingMember(params, new AsyncHttpResponseControl()
			{
				
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String responseString) 
				{
					mLoadingDialog.dismiss();
					// Only ret 0 leaves delete mode. On a server error or a request failure, the
					// pending list and delete mode are kept, so the user can commit again.
					if (baseEntity.getRet() == 0)
					{
						showAddManageState();
					}
					else 
					{
						mCustomToast.showShort(baseEntity.getMsg());
					}
				}

				@Override
				public void onFailure(String errorString) 
				{
					mLoadingDialog.dismiss();
					mCustomToast.showShort(R.string.str_request_fail);
				}
				
			});
		}
	}
	
	@Override
	public void delPartner(FriendsModel member) 
	{
		// Moves the partner from the grid to the pending list; nothing reaches the server until
		// delMember runs.
		mDelPartnersList.add(member);
		mPartnersList.remove(member);
		mAdapter.notifyDataSetChanged();	
	}
	
	private void showAddManageState()
	{
		isManaging = false;
		mDelPartnersList.clear();
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.i_content_manage), null, null, null);
		// Puts the add tile back at the end of the list, then broadcasts the refresh action for
		// any registered receiver to reload the dating.
		mPartnersList.add(mAddState);
		mAdapter.notifyDataSetChanged();
		
		Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_DATING");
		sendBroadcast(intent);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_ADD_PARTNER && data != null)
			{
				List<FriendsModel> select =  (List<FriendsModel>)data.getSerializableExtra("appointment_partner");
				if (select != null)
				{
					// The returned selection replaces the whole list rather than being merged, and
					// the add tile is appended again after it.
					mPartnersList.clear();
					mPartnersList.addAll(select);
					mPartnersList.add(mAddState);
					mAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}
	
	@Override
	public void addPartner() 
	{
		Intent intent = new Intent(AppointmentPartnerManageActivity.this, AppointmentParnterTransferStationActivity.class);
		intent.putExtra("appointment_dating_id", datingId);
		// The whole list goes to the transfer screen, including the trailing add tile. That screen
		// filters chats by these userIds and drops the last entry before opening the friend
		// picker.
		intent.putExtra("appointment_partner", (Serializable)mPartnersList);
		startActivityForResult(intent, REQUEST_CODE_ADD_PARTNER);

	}

}
