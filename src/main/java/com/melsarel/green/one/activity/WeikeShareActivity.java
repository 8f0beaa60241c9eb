/*
 * Lets the user pick groups and individual members to share a list of weike items with, then sends
 * that share to the server. The items arrive as a serializable intent extra and are shown in a
 * list. The friend picker is opened for a result, and its answer replaces checkedGroup and
 * checkedMember. That selection drives three things: the label text, whether the title-bar share
 * button is visible, and the id lists posted by shareWeike2Server.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.WeikeShareAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class WeikeShareActivity extends BaseFragmentActivity{
	private static final String TAG = WeikeShareActivity.class.getSimpleName();

	private TextView tvFriends;
	private ListView lvVideo;

	private ImageView ivSelectFriend;

	/**
	 * The current selection. It is passed to the picker so the picker can show it and is replaced
	 * wholesale by the picker's result; the casts to ArrayList in the click handler rely on these
	 * being created as ArrayList.
	 */
	protected List<GroupsModel> checkedGroup = new ArrayList<GroupsModel>();
	protected List<GroupMembersModel> checkedMember = new ArrayList<GroupMembersModel>();

	private List<WeikeModel> weikeList ;
	private WeikeShareAdapter mWeikeAdapter;

	//选择好友请求
	private static final int RQUEST_CODE = 1;

	@Override
	protected void loadLayout( Bundle savedInstanceState ) {
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );    
		setContentView( R.layout.activity_weike_share );
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main );
	}

	@Override
	protected void setView( ) {

		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.bg_back ) , null,null ,null );
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);

		tvFriends = (TextView) findViewById( R.id.tv_friends );
		ivSelectFriend = (ImageView) findViewById( R.id.iv_select_friend );

		lvVideo = (ListView) findViewById( R.id.lv_video );

	}
	
	@Override
	protected void setValue() {
		
		tvTitleBarLeft.setText(getString(R.string.str_weike_share_title));

		tvTitleBarRight.setText(getString(R.string.str_weike_share));

		// With no items or an empty list the activity finishes at once and no adapter is set, so
		// sharing can never start without items.
		weikeList = (List<WeikeModel>) getIntent().getSerializableExtra("select_weike");
		if(weikeList == null || weikeList.size() == 0){
			finish();
			return;
		}
		
		mWeikeAdapter = new WeikeShareAdapter(this,weikeList);
		lvVideo.setAdapter(mWeikeAdapter);
	}

	@Override
	protected void setListener() {
		
		ivSelectFriend.setOnClickListener( onClickListener );
	}

	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick( View v ) {
			if( v == ivSelectFriend ) {
				Intent intent = new Intent(WeikeShareActivity.this, SelectStudentsActivity.class);
				intent.putExtra("checkedGroup",(ArrayList<GroupsModel>)checkedGroup);
				intent.putExtra("checkedMember",(ArrayList<GroupMembersModel>)checkedMember);
				intent.setFlags(1);
				startActivityForResult(intent, RQUEST_CODE);
			}
		}

	};



	/***
	 * 选择好友返回结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		if( requestCode == RQUEST_CODE && resultCode == Activity.RESULT_OK ) {
			// The selection is cleared before copying, so it is replaced, not merged; choosing
			// nothing in the picker empties it.
			checkedGroup.clear();
			checkedMember.clear();
			checkedGroup.addAll( (ArrayList<GroupsModel>)data.getSerializableExtra( "checkedGroup" ));
			checkedMember.addAll( (ArrayList<GroupMembersModel>)data.getSerializableExtra( "checkedMember" ) );
			// The share button shows only when at least one group or member is chosen, so an empty
			// share cannot be tapped from the title bar.
			if(checkedGroup != null && checkedGroup.size() > 0 || checkedMember != null && checkedMember.size() > 0){
				tvTitleBarRight.setVisibility(View.VISIBLE);
			}else{
				tvTitleBarRight.setVisibility(View.GONE);
			}
			setWhoText();
		}
	}

	/***
	 * 选择了相关班级学生，设置显示的TEXT
	 */
	protected void setWhoText() {

		// Groups come first, then members, all separated by commas; for example, groups [A, B] and
		// member [C] give "A,B,C". A member with an empty name still adds its comma, so groups [A]
		// and members [empty, C] give "A,,C".
		StringBuffer strWho = new StringBuffer();

		int i = 0;
		for(; i < checkedGroup.size(); i++ ){
			if( i != 0 )
			{
				strWho.append(",");
			}
			strWho.append(checkedGroup.get( i ).getGroupName());
		}

		for(i = 0; i < checkedMember.size(); i++ ){
			// A member needs a leading comma when any group name precedes it or when it is not the
			// first member.
			if( checkedGroup.size() > 0 || i != 0 )
			{
				strWho.append(",");
			}
			strWho.append(StringUtil.isEmpty(checkedMember.get( i ).getFullname()) ? "" : checkedMember.get( i ).getFullname());
		}

		// With nothing selected the text is empty, and the default prompt string is shown instead.
		if(StringUtil.isEmpty(strWho.toString()))
		{
			tvFriends.setText(getString( R.string.str_weike_share_friends ) ); 
		}
		else
		{
			tvFriends.setText(strWho.toString());
		}

	}
	
	/**
	 * Builds comma-joined id strings for the items, groups and members. weikeIds is always sent,
	 * while groupIds and teacherIds are added only when non-empty. On success a toast is shown and
	 * the activity finishes; on failure only the dialog is closed and the error logged, so the
	 * user can tap share again.
	 */
	private void shareWeike2Server(){
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		
		ArrayList<String> weikeIdList = new ArrayList<String>();
		ArrayList<String> teacherIdList = new ArrayList<String>();
		ArrayList<String> groupIdList = new ArrayList<String>();
		int i = 0;
		for(; i < weikeList.size(); i++){
			weikeIdList.add(weikeList.get( i ).getId() + "");
		}
		for(i = 0; i < checkedGroup.size(); i++){
			groupIdList.add(checkedGroup.get( i ).getGroupId() + "");
		}
		for(i = 0; i < checkedMember.size(); i++){
			// Member user ids go under the teacherIds key.
			teacherIdList.add(checkedMember.get( i ).getUserId() + "");
		}
		params.put("weikeIds", StringUtil.convertListToString(weikeIdList, ","));
		if(groupIdList.size() > 0){
			params.put("groupIds", StringUtil.convertListToString(groupIdList, ","));
		}
		if(teacherIdList.size() > 0){
			params.put("teacherIds", StringUtil.convertListToString(teacherIdList, ","));
		}
		ServerRequest.getInstance().shareWeike2Server(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				LLog.e(TAG,content);
				DialogUtil.dismissProgressDialog( WeikeShareActivity.this, mLoadingDialog );
				
				// The toast and finish are posted to the UI thread, since the callback's thread is
				// not fixed by this class.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCustomToast.showShort(R.string.str_weike_share_success);
						finish();
					}
				});
			}
			
			@Override
			public void onFailure(String error) {
				DialogUtil.dismissProgressDialog( WeikeShareActivity.this, mLoadingDialog );
				LLog.e(TAG,error);
			}
		});
	}

	@Override
	protected void clickTitleBarLeft() {
		
		finish();
	}

	@Override
	protected void clickTitleBarRight() {

		shareWeike2Server();
	}
}
