/*
 * Shows one group's members in a grid, with the group's creator pulled out into a separate header
 * image and name. On start it fills the list from the local database, then asks the server for the
 * list, saves it locally and rebuilds the in-memory list. Both load paths put the creator's entry
 * in mGroupManagerInfos and everyone else in groupMembersData. When the current user is the
 * creator, the right title button toggles delete mode in the adapter, and the adapter's delete
 * callback sends a removal request whose result comes back through mHandler. A registered receiver
 * reloads from the database when a user leaves this group, and member counts are sent to other
 * screens as broadcasts.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.GroupMembersAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetGroupMembersResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends BaseFragmentActivity implements
		View.OnClickListener, GroupMembersAdapter.DelMemberListener {

	private static final String TAG = "GroupMembersActivity";
	
	private GridView gvGroupMember;
	
	private GroupMembersAdapter mAdapter;
	
	//群成员列表数据
	private List<GroupMembersModel> groupMembersData;
	
	//设置默认值
	private int DEFAULT_NULL = 0;
	
	/**
	 * Group shown here, taken from the launching intent; it is sent with every request and used as
	 * the database key.
	 */
	private int groupId;
	
	/**
	 * Compared with the current user to enable management, and with each member to pick the header
	 * entry.
	 */
	private int createUserId;
	
	/**
	 * Count passed in by the caller; it is not refreshed from the server and only changes when a
	 * removal succeeds.
	 */
	private int memberCount;
	
	//条目偏移量
	private final static int OFFSET = 0;
	
	private int PAGE = 0;
	
	private ImageView ivGroupManager;
	
	private TextView tvGroupManagerName;
	
	private final static int REQUEST_SUCCESS = 0;
	
	private final static int REQUEST_FAIL = -1;
	
	/**
	 * Creator's entry, shown in the header instead of the grid; null until a local or server list
	 * contains the creator.
	 */
	private GroupMembersModel mGroupManagerInfos;
	
	/**
	 * Member the adapter last asked to delete; taken out of the list once the server confirms the
	 * removal.
	 */
	private GroupMembersModel mRemoveItem;
	
	private final static int REMOVE_MEMBER_SUCCESS = 2;
	
	private final static int REMOVE_MEMBER_FAIL = 3;
	
	private RefreshMembersBroadcast mRefreshMembersBroadcast;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.group_members_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_normal), null, null, null);
		gvGroupMember = (GridView) findViewById(R.id.gv_group_members);
		ivGroupManager = (ImageView) findViewById(R.id.iv_group_manager);
		tvGroupManagerName = (TextView) findViewById(R.id.tv_group_manager_name);
	}

	@Override
	protected void setValue() {
		mRefreshMembersBroadcast = new RefreshMembersBroadcast();
		
		tvTitleBarLeft.setText(getResources().getString(R.string.str_group_members));
		groupMembersData = new ArrayList<GroupMembersModel>();
		
		Intent intent = getIntent();
		
		if (intent != null) {
			groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
			createUserId = intent.getIntExtra("createUserId", DEFAULT_NULL);
			memberCount = intent.getIntExtra("memberCount", DEFAULT_NULL);
		}
		
		// Only the creator gets the management button; its tag holds the Boolean delete-mode flag
		// that clickTitleBarRight reads and flips, starting at false.
		if(createUserId != UserCenterControl.getInstance().getUserCenterEntity().getUserId()){
			tvTitleBarRight.setVisibility(View.GONE);
		}else{
			tvTitleBarRight.setVisibility(View.VISIBLE);
			tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tvTitleBarRight.setText(getString(R.string.str_group_member_manager_tip));
			tvTitleBarRight.setTag(false);
		}
		
		// Local data is shown first so the grid has content while the server request is pending;
		// the server result then replaces it.
		getGroupMembersFromLocal();
		getGroupMembersFromServer();
	}
	
	private void getGroupMembersFromServer(){
		
		final RequestParams params = new RequestParams();
		
		params.put("groupId", String.valueOf(groupId));
		
		ServerRequest.getInstance().getGroupMembers(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String json) {
				LLog.i(TAG, "成功请求群组成员数据--"+json);
				// Only ret 0 counts as success; any other code leaves the locally loaded list in
				// place.
				if(baseEntity.getRet() == 0){
					GetGroupMembersResponseEntity getGroupMembersEntity = ( GetGroupMembersResponseEntity )JsonUtils
							.parseJson2Obj(json, GetGroupMembersResponseEntity.class);
					
					// groupId is set before saving so the stored rows are keyed to this group.
					getGroupMembersEntity.setGroupId(groupId);
					
					// Saved before the list is rebuilt so a later local reload sees the same
					// members; the count broadcast after this uses the full content size, creator
					// included.
					IMDaoControl.getInstance().saveGroupMembers(getGroupMembersEntity);
					//更新成员数量
					sendBroadcast(new Intent("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT").putExtra("memberCount", getGroupMembersEntity.getContent().size()));
					List<UserDetailInfosModel> userDetailInfoModelsList = getGroupMembersEntity.getContent();
					
					// Cleared so the server list replaces the local one instead of being appended
					// to it.
					groupMembersData.clear();
					for (UserDetailInfosModel userDetailInfoModel : userDetailInfoModelsList) {
						
						GroupMembersModel member = new GroupMembersModel();
						member.setFigureUrl(userDetailInfoModel.getFigureUrl());
						// An empty group nickname falls back to the plain nickname, e.g. group
						// nickname "" and nickname "abc" gives "abc".
						member.setGroupNickname(StringUtil.isEmpty(userDetailInfoModel.getGroupNickName()) ? userDetailInfoModel.getNickname() : userDetailInfoModel.getGroupNickName());
						member.setUserId(userDetailInfoModel.getUserId());
						member.setHuanxinId(userDetailInfoModel.getHuanxinId());
						member.setGroupId(groupId);
						member.setNickname(userDetailInfoModel.getNickname());
						member.setSignature(userDetailInfoModel.getSignature());
						
						if(createUserId != userDetailInfoModel.getUserId()){
							groupMembersData.add(member);
						}else{
							mGroupManagerInfos = member;
							initGroupMember();
						}
						// What=1 makes mHandler call refreshUi on the thread that created the
						// handler; inside the loop it is posted once per member.
						mHandler.sendEmptyMessage(1);
					}
				}
			}

			@Override
			public void onFailure(final String error) {
				LLog.i(TAG, "请求失败--"+error);
			}
		});
	}
	
	/**
	 * 获取本地数据
	 */
	private void getGroupMembersFromLocal(){
		// Cleared first because the exit-group receiver also calls this method to reload.
		groupMembersData.clear();
		List<GroupMembersModel> tmpMembersList = IMDaoControl.getInstance().getMembersByGroupId(groupId);
		
		if (tmpMembersList != null && tmpMembersList.size() > 0) {
			for (GroupMembersModel groupMembersModel : tmpMembersList) {
				
				if(createUserId != groupMembersModel.getUserId()){
					groupMembersData.add(groupMembersModel);
				}else{
					// mGroupManagerInfos is only assigned when the creator appears, so otherwise a
					// value from an earlier load is kept.
					mGroupManagerInfos = groupMembersModel;
				}
			}
		}
		
		if(mGroupManagerInfos != null){
			initGroupMember();
		}
		// Runs even for an empty list, so the adapter is created here on the first load, which
		// clickTitleBarRight relies on.
		refreshUi();
	}
	
	/**
	 * Fills the header from mGroupManagerInfos, which must be non-null; the name shown is the
	 * friend note name if one exists, otherwise the group nickname, otherwise the plain nickname.
	 */
	private void initGroupMember(){
		BaseApplication.getInstance().loadImage4User(mGroupManagerInfos.getFigureUrl(), ivGroupManager);
		
		FriendsModel friendModel = IMDaoControl.getInstance().getFriendInfosByHxId(mGroupManagerInfos.getHuanxinId());
		
		if(friendModel != null && !TextUtils.isEmpty(friendModel.getNoteName())){
			tvGroupManagerName.setText(friendModel.getNoteName());
		}else{
			tvGroupManagerName.setText(!StringUtil.isEmpty(mGroupManagerInfos.getGroupNickname()) ? mGroupManagerInfos.getGroupNickname() : mGroupManagerInfos.getNickname());
		}
	}

	@Override
	protected void setListener() {
		gvGroupMember.setOnItemClickListener(new WidgetOnItemClickListener());
		ivGroupManager.setOnClickListener(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melsarel.green.one.ACTION_EXIT_GROUP");
		// Only ACTION_EXIT_GROUP is listened for; the receiver is unregistered in onDestroy.
		registerReceiver(mRefreshMembersBroadcast, filter);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	protected void clickTitleBarRight() {
		// The Boolean tag is set only in setValue's creator branch, the same branch that makes
		// this button visible.
		boolean isDelIconShowing = (Boolean)tvTitleBarRight.getTag();
		
		// When delete icons are showing, leave delete mode and restore the manage label; otherwise
		// enter delete mode and label the button as finished.
		if(isDelIconShowing){
			tvTitleBarRight.setText(getString(R.string.str_group_member_manager_tip));
			mAdapter.refresh(false);
		}else{
			tvTitleBarRight.setText(getString(R.string.str_finished));
			mAdapter.refresh(true);
		}
		tvTitleBarRight.setTag(!isDelIconShowing);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRefreshMembersBroadcast != null){
			unregisterReceiver(mRefreshMembersBroadcast);
		}
	}
	
	private class WidgetOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position indexes the adapter, which holds only non-creator members.
			GroupMembersModel member = (GroupMembersModel) mAdapter.getItem(position);
			openUserDetaliActivity(member);
		}
	}
	
	/**
	 * Returns silently without network, and with a toast when the current user is not the creator
	 * or targets themself; otherwise it shows the loading dialog, which mHandler dismisses on any
	 * result.
	 */
	public void removeFriendFromGroup(final int uid){
		if(!BaseApplication.getInstance().checkNetWork()){
			return;
		}
		if(createUserId != UserCenterControl.getInstance().getUserCenterEntity().getUserId()){
			mCustomToast.showShort(R.string.str_no_create_cant_remove);
			return;
		}
		
		if(uid == UserCenterControl.getInstance().getUserCenterEntity().getUserId()){
			mCustomToast.showShort(R.string.str_cant_remove_selt);
			return;
		}
		
		mLoadingDialog.show(getString(R.string.str_loading_tip));
		final RequestParams params = new RequestParams();
		
		params.put("groupId", String.valueOf(groupId));

		// A single id is sent under the userIds key.
		params.put("userIds", String.valueOf(uid));
		
		ServerRequest.getInstance().removeGroupMembers(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String json) {
				LLog.i(TAG, "成功把好友移出群组--"+json);
				if(baseEntity.getRet() != 0){
					mHandler.sendEmptyMessage(REMOVE_MEMBER_FAIL);
					return;
				}
				// The local row is deleted before posting success, so the database matches the
				// server before the UI updates.
				IMDaoControl.getInstance().delMemberByIds(groupId, uid);
				mHandler.sendEmptyMessage(REMOVE_MEMBER_SUCCESS);
			}

			@Override
			public void onFailure(final String error) {
				LLog.i(TAG, "好友移出群组失败"+error);
				mHandler.sendEmptyMessage(REMOVE_MEMBER_FAIL);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog, including the refresh message what=1.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case 1:
				refreshUi();
				break;
			case REMOVE_MEMBER_SUCCESS:
				// Counts down from the intent value, e.g. 10 becomes 9, and that value is
				// broadcast.
				--memberCount;
				sendBroadcast(new Intent("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT").putExtra("memberCount", memberCount));
				// The grid is only trimmed when a removal target was recorded and the list still
				// has entries.
				if(mRemoveItem != null && groupMembersData != null && groupMembersData.size() > 0 ){
					groupMembersData.remove(mRemoveItem);
					refreshUi();
				}
				break;
			case REMOVE_MEMBER_FAIL:
				mCustomToast.showShort(R.string.str_request_fail);
				break;
			default:
				break;
			}
		}
	};
	
	private void refreshUi(){
		// The adapter is built once over groupMembersData and later only notified, so changes must
		// go into this same list.
		if(mAdapter == null){
			mAdapter = new GroupMembersAdapter(groupMembersData, createUserId, this);
			gvGroupMember.setAdapter(mAdapter);
			mAdapter.setOnDelMemberListener(this);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_group_manager:
			if(mGroupManagerInfos != null){
				openUserDetaliActivity(mGroupManagerInfos);
			}
			break;

		default:
			break;
		}
		
	}
	
	private void openUserDetaliActivity(GroupMembersModel member){
		UserDetailInfosModel userDetailInfosModel = IMDaoControl.getInstance().getUserDetailInfosByUid(member.getUserId());
		
		// Without cached details the user center opens by user id; with them, type 0 opens the
		// current user's own page and type 2 opens others with the cached model.
		if (userDetailInfosModel == null) {

			BaseUserCenterActivity.startUserCenterByUserId(this, member.getUserId());

		} else {

			if (member.getUserId() == UserCenterControl
					.getInstance().getUserCenterEntity()
					.getUserId()) {
				// 当item的userId与自己的userId一致时，是需要跳转到个人中心
				BaseUserCenterActivity.startUserCenterByType(this, 0);

			} else {

				// 跳转到用户中心
				BaseUserCenterActivity.startUserCenterByType(this, 2, userDetailInfosModel);
			}
		}
	}

	@Override
	public void onDelMember(GroupMembersModel model) {
		if(model != null){
			// Recorded before the request so the success branch in mHandler knows which item to
			// remove.
			mRemoveItem = model;
			removeFriendFromGroup(model.getUserId());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause here pair with the page start and resume in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	private class RefreshMembersBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if("com.melsarel.green.one.ACTION_EXIT_GROUP".equals(action)){
				// Missing extras read as 0.
				int uid = intent.getIntExtra("uid", DEFAULT_NULL);
				int groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
				// The row is deleted for whatever group the broadcast names, but the grid reloads
				// only when that group is the one shown; the local groupId shadows the field,
				// hence the qualified access.
				IMDaoControl.getInstance().delMemberByIds(groupId, uid);
				if(groupId == GroupMembersActivity.this.groupId){
					getGroupMembersFromLocal();
				}
			}
		}
	}
}
